/*
 * Builds the mobapp_add_user_registration_by_external_system request from a ResponseBean that
 * wraps an AuthResponseBean of access token, expiry and user id. The outer object adds an
 * external_system_token with a default value, and ResponseBean adds a status that defaults to
 * connected; setters can overwrite both. The nested types have the same shape as those in
 * FacebookRegistrationRequest but are separate classes, so one cannot be passed where the other is
 * expected.
 */
package com.calvivel.bistrozaim.api.request;

public class FacebookAddForExistingUser {

	private String action = "mobapp_add_user_registration_by_external_system";
	private String external_system_token = "EXTERNAL_SYSTEM_TOKEN_PLACEHOLDER";
	private ResponseBean response;

	public FacebookAddForExistingUser(ResponseBean response) {
		this.response = response;
	}

	public String getAction() {
		return action;
	}

	public String getExternal_system_token() {
		return external_system_token;
	}

	public ResponseBean getResponse() {
		return response;
	}

	public void setAction(String action) {
		this.action = action;
	}

	public void setExternal_system_token(String external_system_token) {
		this.external_system_token = external_system_token;
	}

	public void setResponse(ResponseBean response) {
		this.response = response;
	}

	public static class ResponseBean {
		private AuthResponseBean authResponse;
		private String status = "connected";

		public ResponseBean(AuthResponseBean authResponse) {
			this.authResponse = authResponse;
		}

		public String getStatus() {
			return status;
		}

		public void setStatus(String status) {
			this.status = status;
		}

		public static class AuthResponseBean {
			private String accessToken;
			private String expiresIn;
			private String userID;

			public String getAccessToken() {
				return accessToken;
			}

			public AuthResponseBean(String accessToken, String expiresIn, String userID) {
				this.accessToken = accessToken;
				this.expiresIn = expiresIn;
				this.userID = userID;
			}
		}


	}

}
