/*
 * Pairs an order number with a card code for the mobapp_change_bank_card action. The constructor
 * takes the order number first and the card code second, and only the order number can be changed
 * afterwards.
 */
package com.calvivel.bistrozaim.api.request;

public class ChangeCardRequest {

	private String action = "mobapp_change_bank_card";
	private int CardCode;
	private String OrderNumber;

	public ChangeCardRequest(String OrderNumber, int CardCode) {
		this.OrderNumber = OrderNumber;
		this.CardCode = CardCode;
	}

	public String getAction() {
		return action;
	}

	public String getOrderNumber() {
		return OrderNumber;
	}

	public void setAction(String action) {
		this.action = action;
	}

	public void setOrderNumber(String orderNumber) {
		OrderNumber = orderNumber;
	}

}
