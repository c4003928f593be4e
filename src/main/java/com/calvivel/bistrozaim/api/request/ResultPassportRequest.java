/*
 * Request that confirms passport details for one order: the constructor sets the order number,
 * then the caller fills each passport field through its setter.
 */
package com.calvivel.bistrozaim.api.request;

public class ResultPassportRequest {
    private String action = "mobapp_confirm_passport";
    /**
     * Only the order number and action have getters; the passport fields can be written but not
     * read back through this class.
     */
    private String OrderNumber;
    private String PassportDate;
    private String PassportDateExpired;
    private String PassportIssued;
    private String PassportNumber;
    private String PassportRecordNumber;
    private String PassportSeries;

    public String getAction() {
        return action;
    }

    public String getOrderNumber() {
        return OrderNumber;
    }

    /**
     * Sets only the order number, so every passport field stays null until its setter is called.
     */
    public ResultPassportRequest(String orderNumber) {
        OrderNumber = orderNumber;
    }

    public void setAction(String action) {
        this.action = action;
    }

    public void setOrderNumber(String orderNumber) {
        OrderNumber = orderNumber;
    }

    public void setPassportDate(String passportDate) {
        PassportDate = passportDate;
    }

    public void setPassportDateExpired(String passportDateExpired) {
        PassportDateExpired = passportDateExpired;
    }

    public void setPassportIssued(String passportIssued) {
        PassportIssued = passportIssued;
    }

    public void setPassportNumber(String passportNumber) {
        PassportNumber = passportNumber;
    }

    public void setPassportRecordNumber(String passportRecordNumber) {
        PassportRecordNumber = passportRecordNumber;
    }

    public void setPassportSeries(String passportSeries) {
        PassportSeries = passportSeries;
    }
}
