/*
 * Carries one OrderAndContract flag, set in the constructor, for the mobapp_get_user_bank_cards
 * action.
 */
package com.calvivel.bistrozaim.api.request;

public class GetUserCardsRequest {

    private String action = "mobapp_get_user_bank_cards";
    private boolean OrderAndContract;


    public GetUserCardsRequest(boolean OrderAndContract) {
        this.OrderAndContract = OrderAndContract;
    }

    public String getAction() {
        return action;
    }

    public void setAction(String action) {
        this.action = action;
    }

}
