/*
 * Holds a sum and an order number for the mobapp_wfp_get_widget_script_payment action. The
 * constructor takes the sum first and the order number second. Both are strings, so the sum keeps
 * whatever formatting the caller gave it.
 */
package com.calvivel.bistrozaim.api.request;

public class AnotherWayForPaymentFromCard {

	private String action = "mobapp_wfp_get_widget_script_payment";
	private String OrderNumber;
	private String Summ;
	private String ReturnUrl;

	public AnotherWayForPaymentFromCard(String Summ, String OrderNumber) {
		this.Summ = Summ;
		this.OrderNumber = OrderNumber;
	}

	public String getAction() {
		return action;
	}

	public String getOrderNumber() {
		return OrderNumber;
	}

	public String getSumm() {
		return Summ;
	}

	public void setAction(String action) {
		this.action = action;
	}

	public void setOrderNumber(String orderNumber) {
		OrderNumber = orderNumber;
	}

	public void setSumm(String summ) {
		Summ = summ;
	}

}
