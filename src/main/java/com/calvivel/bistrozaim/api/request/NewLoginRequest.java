/*
 * Holds a login, a password and an AdditionalParams block of device details. AdditionalParams is
 * Serializable and is also used by MobileProfileData and ExternalSystemServerRequest.
 */
package com.calvivel.bistrozaim.api.request;

import java.io.Serializable;

public class NewLoginRequest {

	private String Login;
	private String Password;
	private AdditionalParams AdditionalParams;


	public String getLogin() {
		return Login;
	}

	public String getPassword() {
		return Password;
	}

	public void setAdditionalParams(NewLoginRequest.AdditionalParams additionalParams) {
		AdditionalParams = additionalParams;
	}

	public void setLogin(String login) {
		Login = login;
	}

	public void setPassword(String password) {
		Password = password;
	}

	public static class AdditionalParams implements Serializable{
		String NotificationToken;
		String deviceId;
		String appVersion;
		String lang;
		/**
		 * androidApi is an int, unlike the other fields, which are strings.
		 */
		int androidApi;
		String deviceModel;
		String deviceBrand;

		/**
		 * Arguments run deviceId, appVersion, lang, androidApi, deviceModel, deviceBrand, then
		 * notificationToken last, even though NotificationToken is the first field declared.
		 */
		public AdditionalParams(String deviceId, String appVersion,
								String lang, int androidApi, String deviceModel,
								String deviceBrand, String notificationToken) {
			this.deviceId = deviceId;
			this.appVersion = appVersion;
			this.lang = lang;
			this.androidApi = androidApi;
			this.deviceModel = deviceModel;
			this.deviceBrand = deviceBrand;
			this.NotificationToken = notificationToken;
		}
	}


}
