/*
 * Bundles a token, device parameters from NewLoginRequest.AdditionalParams and a nested
 * external-system auth response made of access token, expiry and user id, all strings. Token
 * starts with a default value that setToken can replace. The nested objects are attached through
 * setResponse and setAdditionalParams.
 */
package com.calvivel.bistrozaim.api.request;

public class ExternalSystemServerRequest {

	private String Token = "EXTERNAL_SYSTEM_TOKEN_PLACEHOLDER";
	private NewLoginRequest.AdditionalParams additionalParams;
	private ResponseFromExternalSystem response;

	public static class ResponseFromExternalSystem {
		AuthResponse authResponse;
		public void setAuthResponse(AuthResponse authResponse) {
			this.authResponse = authResponse;
		}
	}

	public static class AuthResponse {
		String accessToken;
		String expiresIn;
		String userID;

		public AuthResponse(String accessToken, String expiresIn, String userID) {
			this.accessToken = accessToken;
			this.expiresIn = expiresIn;
			this.userID = userID;
		}
	}


	public void setAdditionalParams(NewLoginRequest.AdditionalParams additionalParams) {
		this.additionalParams = additionalParams;
	}
	public void setResponse(ResponseFromExternalSystem response) {
		this.response = response;
	}

	public void setToken(String token) {
		Token = token;
	}
}
