/*
 * Request naming one city by an integer code, given through the constructor, under the
 * streets-list action.
 */
package com.calvivel.bistrozaim.api.request;

public class StreetRequest {
    private String action = "mobapp_get_streets_list";
    private int CityCode;

    public StreetRequest(int cityCode) {
        CityCode = cityCode;
    }

    public String getAction() {
        return action;
    }

    public void setAction(String action) {
        this.action = action;
    }




}
