package com.calvivel.bistrozaim.helpers;

import static org.junit.Assert.assertEquals;

import org.junit.Test;

/** The server's dates (dd.MM.yyyy'T'HH:mm:ss) as the loan tab, repayment and registration screens read them. */
public class DateUtilsTest {

    @Test
    public void serverDatesAreShownAndCountedInWholeDays() {
        assertEquals("05.03.2020", DateUtils.formatDate("05.03.2020T23:59:00"));
        // 36 hours is one whole day; an earlier end date counts backwards
        assertEquals("1", DateUtils.daysBetween("01.01.2020T00:00:00", "02.01.2020T12:00:00"));
        assertEquals("-2", DateUtils.daysBetween("03.01.2020T00:00:00", "01.01.2020T00:00:00"));
    }

    @Test
    public void reformatDateGivesEmptyTextForAnotherPattern() {
        assertEquals("1990-07-15", DateUtils.reformatDate("15.07.1990", "dd.MM.yyyy", "yyyy-MM-dd"));
        assertEquals("", DateUtils.reformatDate("1990-07-15", "dd.MM.yyyy", "yyyy-MM-dd"));
    }
}
