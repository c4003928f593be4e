/*
 * Request carrying only an action name, which defaults to the regions-list action and can be
 * replaced through setAction.
 */
package com.calvivel.bistrozaim.api.request;

public class RegionRequest {
    private String action = "mobapp_get_regions_list";

    public String getAction() {
        return action;
    }

    public void setAction(String action) {
        this.action = action;
    }
}
