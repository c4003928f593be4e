/*
 * Request naming one bank card by its integer code, given once through the constructor, under the
 * card-deletion action.
 */
package com.calvivel.bistrozaim.api.request;

public class RemoveCardRequest {
    private String action = "mobapp_delete_bank_card";
    private int CardCode;

    public RemoveCardRequest(int cardCode) {
        CardCode = cardCode;
    }

    public String getAction() {
        return action;
    }

    public void setAction(String action) {
        this.action = action;
    }

}
