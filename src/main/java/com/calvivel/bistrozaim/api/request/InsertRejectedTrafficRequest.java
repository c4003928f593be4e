/*
 * Carries one offer code, set in the constructor, for the insert_rejected_traffic_click action.
 */
package com.calvivel.bistrozaim.api.request;

public class InsertRejectedTrafficRequest {

    private String action = "insert_rejected_traffic_click";

    private int OfferCode;


    public InsertRejectedTrafficRequest(int OfferCode) {

        this.OfferCode = OfferCode;
    }

}
