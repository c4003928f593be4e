/*
 * Request that carries one order number under a fixed action name; the constructor sets the
 * number, and both values can be read and replaced through accessors.
 */
package com.calvivel.bistrozaim.api.request;

public class ResultLoanPassportRequest {
    public ResultLoanPassportRequest(String orderNumber) {
        OrderNumber = orderNumber;
    }

    private String action = "mobapp_send_passport_credit_to_email";
    /**
     * Holds whatever the constructor or setOrderNumber last stored, including null.
     */
    private String OrderNumber;

    public String getAction() {
        return action;
    }

    public String getOrderNumber() {
        return OrderNumber;
    }

    public void setAction(String action) {
        this.action = action;
    }

    public void setOrderNumber(String orderNumber) {
        OrderNumber = orderNumber;
    }
}
