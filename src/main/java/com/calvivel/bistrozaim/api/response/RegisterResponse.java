/*
 * Holds a registration response: the inherited result code and one ResultData with client name
 * parts, login credentials, user codes and a token.
 */
package com.calvivel.bistrozaim.api.response;

public class RegisterResponse  extends CommonResponse {

	private ResultData ResultData;


	@Override public int getResultCode() {
		return ResultCode;
	}

	public RegisterResponse.ResultData getResultData() {
		return ResultData;
	}

	@Override public void setResultCode(int resultCode) {
		ResultCode = resultCode;
	}

	public void setResultData(RegisterResponse.ResultData resultData) {
		ResultData = resultData;
	}

	/**
	 * Only UserToken has a getter. The name, login, password and code fields are private with no
	 * accessors, so they can be read only through reflection.
	 */
	public static class ResultData {
		private String ClientName;
		private String ClientPatronymic;
		private String ClientSurname;

		private String UserLogin;
		private String UserPassword;
		private int UserCode;

		private String UserGUID1C;
		private String UserToken;


		public String getUserToken() {
			return UserToken;
		}
	}
}
