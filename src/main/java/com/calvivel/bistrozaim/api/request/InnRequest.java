/*
 * Holds an order number, INN, birth day and sex code for the mobapp_confirm_inn action, all
 * strings set in the constructor in that order. Because all four are strings, swapping two
 * arguments still compiles. Only the order number can be read or changed afterwards.
 */
package com.calvivel.bistrozaim.api.request;

public class InnRequest {

    private String action = "mobapp_confirm_inn";
    private String OrderNumber;
    private String INN;
    private String ClientBirthDay;
    private String ClientSexCode;


    public InnRequest(String OrderNumber,String INN,String ClientBirthDay,String ClientSexCode) {
        this.OrderNumber = OrderNumber;
        this.INN=INN;
        this.ClientBirthDay = ClientBirthDay;
        this.ClientSexCode = ClientSexCode;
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
