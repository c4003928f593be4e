/*
 * Request carrying only an action name, which defaults to the outlets action and can be replaced
 * through setAction.
 */
package com.calvivel.bistrozaim.api.request;

public class OutletRequest {
    private String action = "mobapp_get_outlets";

    public String getAction() {
        return action;
    }

    public void setAction(String action) {
        this.action = action;
    }
}
