/*
 * Card payment request filled through setters with an order number, an amount as a string, a card
 * code, a bonus id and a payment type.
 */
package com.calvivel.bistrozaim.api.request;

public class RepayLoanRequest {
    private String action = "mobapp_pay_by_card";
    private String OrderNumber;
    private String Summ;
    /**
     * Unset int fields stay at 0, so a caller that skips setCardCode, setBonusId or setPaymentType
     * sends zero for that field.
     */
    private int CardCode;
    private int BonusId;
    private int PaymentType;
    /**
     * Starts true and has no setter, so it is true on every instance built through this class's
     * methods.
     */
    private boolean Use_3ds = true;

    public String getAction() {
        return action;
    }

    public String getOrderNumber() {
        return OrderNumber;
    }

    public String getSumm() {
        return Summ;
    }

    public void setAction(String action) {
        this.action = action;
    }

    public void setBonusId(int bonusId) {
        BonusId = bonusId;
    }

    public void setCardCode(int cardCode) {
        CardCode = cardCode;
    }

    public void setOrderNumber(String orderNumber) {
        OrderNumber = orderNumber;
    }

    public void setPaymentType(int paymentType) {
        PaymentType = paymentType;
    }

    public void setSumm(String summ) {
        Summ = summ;
    }
}
