/*
 * Holds a promo code and an action name, with PRIVATE_ACTION and PUBLIC_ACTION as the two action
 * values defined here; @SerializedName pins the JSON keys to PromoCode and action.
 */
package com.calvivel.bistrozaim.api.request;

import com.google.gson.annotations.SerializedName;

public class CalculatorRequest {

    public final static String PRIVATE_ACTION = "mobapp_get_calculator";
    public final static String PUBLIC_ACTION = "public_mobapp_get_calculator";

    @SerializedName("PromoCode")
	private String PromoCode;

    @SerializedName("action")
	private String action;


	public CalculatorRequest(String promoCode, String action) {
		this.PromoCode = promoCode;
        this.action = action;
	}

}
