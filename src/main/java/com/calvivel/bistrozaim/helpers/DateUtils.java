/*
 * Parses timestamps written as day.month.year, a literal T, then hours:minutes:seconds, and
 * derives day counts, display strings and a sort order from them. daysBetween, formatDate and
 * daysSince all go through parseToCalendar, so they share its pattern and its failure path.
 */
package com.calvivel.bistrozaim.helpers;

import com.calvivel.bistrozaim.api.response.UserDataResponse;

import java.text.DateFormat;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Collections;
import java.util.Comparator;
import java.util.Date;
import java.util.List;
import java.util.concurrent.TimeUnit;

public class DateUtils {

    /**
     * Returns the whole days from date1 to date2 as a string. toDays truncates, so a 36-hour gap
     * gives "1", and a date2 earlier than date1 gives a negative count.
     */
    public static String daysBetween(String date1, String date2) {
        Calendar sDate = parseToCalendar(date1);
        Calendar eDate = parseToCalendar(date2);

        long daysBetween = TimeUnit.MILLISECONDS.toDays(eDate.getTimeInMillis() - sDate.getTimeInMillis());
        return "" + daysBetween;
    }

    public static String formatDate(String date) {
        Calendar cdate = parseToCalendar(date);
        // Calendar months are zero-based, hence the +1; twoDigits pads day and month, and a
        // four-digit year passes through unchanged.
        return twoDigits(cdate.get(Calendar.DAY_OF_MONTH)) + "." + twoDigits(cdate.get(Calendar.MONTH) + 1) + "." + twoDigits(cdate.get(Calendar.YEAR));
    }

    public static int daysSince(String date) {
        Calendar sDate = parseToCalendar(date);
        Calendar eDate = Calendar.getInstance();
        // Measured against the current device time, truncated to whole days and narrowed to int.
        long daysSince = TimeUnit.MILLISECONDS.toDays(eDate.getTimeInMillis() - sDate.getTimeInMillis());
        return (int) daysSince;
    }

    public static String twoDigits(int n) {
        // Pads single digits: 7 becomes "07", while 12 stays "12".
        return (n <= 9) ? ("0" + n) : String.valueOf(n);
    }

    public static Calendar parseToCalendar(String date) {

        SimpleDateFormat sdf = new SimpleDateFormat("dd.MM.yyyy'T'HH:mm:ss");
        Date dateIn = null;
        try {
            // On a ParseException the trace is printed and dateIn stays null, which setTime below
            // rejects, so callers get an exception rather than a fallback date.
            dateIn = sdf.parse(date);
        } catch (ParseException e) {
            e.printStackTrace();
        }
        Calendar sDate = Calendar.getInstance();
        sDate.setTime(dateIn);
        return sDate;
    }

    public static String reformatDate(String date, String dateFormat, String newDateFormat) {
        Date parsedDate = null;
        try {
            parsedDate = new SimpleDateFormat(dateFormat).parse(date);
            SimpleDateFormat formatter = new SimpleDateFormat(newDateFormat);
            return formatter.format(parsedDate);
        } catch (ParseException e) {
            e.printStackTrace();
        }
        // Reached only when date does not match dateFormat; both arguments are SimpleDateFormat
        // patterns.
        return "";
    }

    public static void sortReferralsByDate(List<UserDataResponse.ResultData.ReferralClients> referralClients) {
        Collections.sort(referralClients, new Comparator<UserDataResponse.ResultData.ReferralClients>() {
            // One formatter serves every comparison of this sort. Entries end up oldest dateAdd
            // first, and an unparsable dateAdd aborts the sort with IllegalArgumentException.
            DateFormat f = new SimpleDateFormat("dd.MM.yyyy'T'HH:mm:ss");

            @Override
            public int compare(UserDataResponse.ResultData.ReferralClients o1, UserDataResponse.ResultData.ReferralClients o2) {
                try {
                    return f.parse(o1.getDateAdd()).compareTo(f.parse(o2.getDateAdd()));
                } catch (ParseException e) {
                    throw new IllegalArgumentException(e);
                }
            }
        });
    }
}
