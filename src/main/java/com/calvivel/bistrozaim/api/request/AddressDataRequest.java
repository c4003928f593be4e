/*
 * Collects two address blocks, registration and residential, for the mobapp_update_client_address
 * action. Each block has region, city and street codes as ints and apartment, corps, house and
 * index as strings. Fields are filled one by one through setters, and getAction is the only
 * getter. The equal-registration-residential flag sits beside both blocks, and this class does not
 * copy one block into the other when it is true.
 */
package com.calvivel.bistrozaim.api.request;

public class AddressDataRequest {

	private String action = "mobapp_update_client_address";
	private String AddressRegistrationApartmentNumber;
	/**
	 * Codes are ints, so an unset code holds 0, not null.
	 */
	private int AddressRegistrationCityCode;
	private String AddressRegistrationCorpsNumber;
	private boolean AddressRegistrationEqualRegistrationResidential;
	private String AddressRegistrationHouseNumber;
	private String AddressRegistrationIndex;
	private int AddressRegistrationRegionCode;
	private int AddressRegistrationStreetCode;
	private String AddressResidentialApartmentNumber;
	private int AddressResidentialCityCode;
	private String AddressResidentialCorpsNumber;
	private String AddressResidentialHouseNumber;
	private String AddressResidentialIndex;
	private int AddressResidentialRegionCode;
	private int AddressResidentialStreetCode;

	public String getAction() {
		return action;
	}

	public void setAction(String action) {
		this.action = action;
	}

	public void setAddressRegistrationApartmentNumber(
			String addressRegistrationApartmentNumber) {
		AddressRegistrationApartmentNumber = addressRegistrationApartmentNumber;
	}

	public void setAddressRegistrationCityCode(int addressRegistrationCityCode) {
		AddressRegistrationCityCode = addressRegistrationCityCode;
	}

	public void setAddressRegistrationCorpsNumber(
			String addressRegistrationCorpsNumber) {
		AddressRegistrationCorpsNumber = addressRegistrationCorpsNumber;
	}

	/**
	 * Only records the flag; the residential fields still have to be set separately even when it
	 * is true.
	 */
	public void setAddressRegistrationEqualRegistrationResidential(
			boolean addressRegistrationEqualRegistrationResidential) {
		AddressRegistrationEqualRegistrationResidential = addressRegistrationEqualRegistrationResidential;
	}

	public void setAddressRegistrationHouseNumber(
			String addressRegistrationHouseNumber) {
		AddressRegistrationHouseNumber = addressRegistrationHouseNumber;
	}

	public void setAddressRegistrationIndex(String addressRegistrationIndex) {
		AddressRegistrationIndex = addressRegistrationIndex;
	}

	public void setAddressRegistrationRegionCode(int addressRegistrationRegionCode) {
		AddressRegistrationRegionCode = addressRegistrationRegionCode;
	}

	public void setAddressRegistrationStreetCode(int addressRegistrationStreetCode) {
		AddressRegistrationStreetCode = addressRegistrationStreetCode;
	}

	public void setAddressResidentialApartmentNumber(
			String addressResidentialApartmentNumber) {
		AddressResidentialApartmentNumber = addressResidentialApartmentNumber;
	}

	/**
	 * Takes a boxed Integer for an int field, so passing null throws NullPointerException on
	 * unboxing; the registration counterpart takes a plain int.
	 */
	public void setAddressResidentialCityCode(Integer addressResidentialCityCode) {
		AddressResidentialCityCode = addressResidentialCityCode;
	}

	public void setAddressResidentialCorpsNumber(
			String addressResidentialCorpsNumber) {
		AddressResidentialCorpsNumber = addressResidentialCorpsNumber;
	}

	public void setAddressResidentialHouseNumber(
			String addressResidentialHouseNumber) {
		AddressResidentialHouseNumber = addressResidentialHouseNumber;
	}

	public void setAddressResidentialIndex(String addressResidentialIndex) {
		AddressResidentialIndex = addressResidentialIndex;
	}

	public void setAddressResidentialRegionCode(int addressResidentialRegionCode) {
		AddressResidentialRegionCode = addressResidentialRegionCode;
	}

	/**
	 * As with the residential city code, a null Integer throws NullPointerException here.
	 */
	public void setAddressResidentialStreetCode(Integer addressResidentialStreetCode) {
		AddressResidentialStreetCode = addressResidentialStreetCode;
	}

}
