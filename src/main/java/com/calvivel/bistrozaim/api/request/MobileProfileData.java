/*
 * Collects registration data for the public_mobapp_register_user action, with @SerializedName
 * mapping each field to a shorter JSON key, such as ClientEmail to Email. The constructor fills
 * the profile fields. Device parameters and the notification token are set afterwards through
 * their own setters.
 */
package com.calvivel.bistrozaim.api.request;

import com.google.gson.annotations.SerializedName;

public class MobileProfileData {

	@SerializedName("action")
	String action = "public_mobapp_register_user";
	@SerializedName("Password")
	private String password;
	@SerializedName("Email")
	private String ClientEmail;
	@SerializedName("Login")
	private String UserLogin;
	@SerializedName("SubscribeNews")
	private boolean SubscribeNews;
	@SerializedName("Surname")
	private String ClientSurname;
	@SerializedName("Patronymic")
	private String ClientPatronymic;
	@SerializedName("Name")
	private String ClientName;
	@SerializedName("Phone")
	private String ClientMobilePhoneNumber;
	@SerializedName("BirthDay")
	private String ClientBirthDay;
	@SerializedName("SexCode")
	private String ClientSexCode;


	@SerializedName("AdditionalParams")
	private NewLoginRequest.AdditionalParams additionalParams;

	@SerializedName("NotificationToken")
	String notificationToken;

	/**
	 * Arguments run email, password, name, surname, patronymic, phone, birth day, sex code, then
	 * subscribeNews; this differs from the field order, so match them by this list.
	 */
	public MobileProfileData(String clientEmail, String password, String clientName
	, String clientSurname, String clientPatronymic, String clientMobilePhoneNumber, String clientBirthDay
	, String clientSexCode, boolean subscribeNews) {
		ClientEmail = clientEmail;
		this.password = password;
		ClientName = clientName;
		ClientSurname = clientSurname;
		ClientPatronymic = clientPatronymic;
		// Login is not a separate argument but is copied from the email, so Login and Email always
		// carry the same value.
		UserLogin = clientEmail;
		ClientMobilePhoneNumber = clientMobilePhoneNumber;
		ClientBirthDay = clientBirthDay;
		ClientSexCode = clientSexCode;
		SubscribeNews = subscribeNews;
	}

	public String getAction() {
		return action;
	}

	public void setAction(String action) {
		this.action = action;
	}

	public void setAdditionalParams(NewLoginRequest.AdditionalParams additionalParams) {
		this.additionalParams = additionalParams;
	}

	public void setNotificationToken(String notificationToken) {
		this.notificationToken = notificationToken;
	}
}
