/*
 * Request that carries one order number under a fixed action name; the constructor sets the
 * number, and both values have getters and setters.
 */
package com.calvivel.bistrozaim.api.request;

public class SendSmsAgain {
    private String action = "mobapp_send_confirm_code_to_phone";
    private String OrderNumber;

    public SendSmsAgain(String orderNumber) {
        OrderNumber = orderNumber;
    }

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
