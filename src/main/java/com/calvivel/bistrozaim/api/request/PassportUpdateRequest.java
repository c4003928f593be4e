/*
 * Request for updating passport details: a caller creates it, then fills each passport field
 * through its setter, and the action defaults to the passport-update name.
 */
package com.calvivel.bistrozaim.api.request;

public class PassportUpdateRequest {
    private String action = "mobapp_update_client_passport";
    /**
     * UserGUID1C has no setter or getter and no constructor assigns it, so it stays null through
     * this class's methods.
     */
    private String UserGUID1C;
    /**
     * All passport values, dates included, are kept as strings, and no format is checked here, so
     * callers must supply them in the form the receiver expects.
     */
    private String PassportDate;
    private String PassportDateExpired;
    private String PassportIssued;
    private String PassportNumber;
    private String PassportRecordNumber;
    private String PassportSeries;

    public String getAction() {
        return action;
    }

    public void setAction(String action) {
        this.action = action;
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
