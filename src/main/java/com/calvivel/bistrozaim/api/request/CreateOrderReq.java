/*
 * Gathers order parameters for the mobapp_create_order_business_process action, filled one by one
 * through setters. Numeric codes left unset stay 0 and strings stay null. OrderSumm is a double
 * and OrderDateEnd a string, so the date's format is whatever the caller passes.
 */
package com.calvivel.bistrozaim.api.request;

public class CreateOrderReq {

	private String action = "mobapp_create_order_business_process";
	private boolean AdditionCredit;
	private int CardCode;
	private int DepartmentCode;
	private int MethodPaymentCode;
	private String OrderDateEnd;
	private double OrderSumm;
	private String PromoCode;
	private String Comment;
	private int UseBonusCount;
	/**
	 * Held as a String, unlike the boolean of the same name in AutoProlongRequest.
	 */
	private String AutoProlongationActive;

	public String getAction() {
		return action;
	}

	public void setAction(String action) {
		this.action = action;
	}

	public void setAdditionCredit(boolean additionCredit) {
		AdditionCredit = additionCredit;
	}

	public void setCardCode(int cardCode) {
		CardCode = cardCode;
	}

	public void setDepartmentCode(int departmentCode) {
		DepartmentCode = departmentCode;
	}

	public void setMethodPaymentCode(int methodPaymentCode) {
		MethodPaymentCode = methodPaymentCode;
	}

	public void setOrderDateEnd(String orderDateEnd) {
		OrderDateEnd = orderDateEnd;
	}

	public void setOrderSumm(double orderSumm) {
		OrderSumm = orderSumm;
	}

	public void setPromoCode(String promoCode) {
		PromoCode = promoCode;
	}

}
