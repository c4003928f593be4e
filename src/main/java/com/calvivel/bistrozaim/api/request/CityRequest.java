/*
 * Carries one region code, set in the constructor, for the mobapp_get_cities_list action.
 */
package com.calvivel.bistrozaim.api.request;

public class CityRequest {

	private String action = "mobapp_get_cities_list";
	private int RegionCode;


	public CityRequest(int regionCode) {
		RegionCode = regionCode;
	}

	public String getAction() {
		return action;
	}

	public void setAction(String action) {
		this.action = action;
	}

}
