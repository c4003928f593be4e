/*
 * Request body that carries one order number under a fixed action name; the constructor fills the
 * order number, and the action keeps its default unless setAction replaces it.
 */
package com.calvivel.bistrozaim.api.request;

public class NoSmsRequest {
    public NoSmsRequest(String orderNumber) {
        OrderNumber = orderNumber;
    }

    private String action = "mobapp_send_confirm_code_to_phone_by_IVR";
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
