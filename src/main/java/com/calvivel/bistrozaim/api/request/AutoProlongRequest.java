/*
 * Carries one boolean for the mobapp_set_autoprolongation action, set only through the
 * constructor; setAction can swap the action name.
 */
package com.calvivel.bistrozaim.api.request;

public class AutoProlongRequest {

    private String action = "mobapp_set_autoprolongation";
    private boolean AutoProlongationActive;


    public AutoProlongRequest(boolean AutoProlongationActive) {
        this.AutoProlongationActive = AutoProlongationActive;
    }

    public String getAction() {
        return action;
    }

    public void setAction(String action) {
        this.action = action;
    }

}
