/*
 * Builds the public_mobapp_register_user_by_external_system request from a ResponseBean that wraps
 * an AuthResponseBean of access token, expiry and user id, plus an external_system_token and a
 * status that defaults to connected. Unlike FacebookAddForExistingUser, this class has no getter
 * or setter for the token, so it always keeps its initial value.
 */
package com.calvivel.bistrozaim.api.request;

public class FacebookRegistrationRequest {

	private String action = "public_mobapp_register_user_by_external_system";
	private String external_system_token = "EXTERNAL_SYSTEM_TOKEN_PLACEHOLDER";
	private ResponseBean response;

	public FacebookRegistrationRequest(ResponseBean response) {
		this.response = response;
	}

	public String getAction() {
		return action;
	}

	public ResponseBean getResponse() {
		return response;
	}

	public void setAction(String action) {
		this.action = action;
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

			/**
			 * expiresIn is taken as a string, not a number, so no conversion happens here.
			 */
			public AuthResponseBean(String accessToken, String expiresIn, String userID) {
				this.accessToken = accessToken;
				this.expiresIn = expiresIn;
				this.userID = userID;
			}
		}
	}
}
