/*
 * Request object for the mobapp_add_bank_card action; the constructor sets the verification order
 * reference, and action stays fixed unless setAction replaces it.
 */
package com.calvivel.bistrozaim.api.request;

public class AddCardRequest {

	private String action = "mobapp_add_bank_card";
	private String WFPCardVerificationOrderReference;
	private String CardNumber;


	public AddCardRequest(String WFPCardVerificationOrderReference) {
		this.WFPCardVerificationOrderReference = WFPCardVerificationOrderReference;
	}

	public String getAction() {
		return action;
	}

	public void setAction(String action) {
		this.action = action;
	}

}
