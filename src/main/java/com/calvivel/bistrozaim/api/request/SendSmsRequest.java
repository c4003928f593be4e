package com.calvivel.bistrozaim.api.request;

/**
 * Request pairing an order number with a confirmation code under a fixed action name; both values
 * are given to the constructor.
 */
public class SendSmsRequest {
    public SendSmsRequest(String orderNumber,String confirmationCode) {
        OrderNumber = orderNumber;
        ConfirmationCode = confirmationCode;
    }

    private String action = "mobapp_confirm_phone_by_code";
    private String OrderNumber;
    /**
     * ConfirmationCode has no getter or setter, so the constructor is the only place that sets it.
     */
    private String ConfirmationCode;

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
