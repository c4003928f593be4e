/*
 * Holds an order number and a sum for the mobapp_confirm_controffer action. The constructor sets
 * only the order number, so Summ stays 0.0 until setSumm is called.
 */
package com.calvivel.bistrozaim.api.request;

public class CounterOfferRequest {

    private String action = "mobapp_confirm_controffer";
    private String OrderNumber;
    private double Summ;


    public CounterOfferRequest(String OrderNumber) {
        this.OrderNumber = OrderNumber;
    }

    public String getAction() {
        return action;
    }

    public String getOrderNumber() {
        return OrderNumber;
    }

    public double getSumm() {
        return Summ;
    }

    public void setAction(String action) {
        this.action = action;
    }

    public void setOrderNumber(String orderNumber) {
        OrderNumber = orderNumber;
    }

    public void setSumm(double summ) {
        Summ = summ;
    }

}
