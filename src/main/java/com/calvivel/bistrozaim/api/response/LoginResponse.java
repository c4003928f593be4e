/*
 * Login response adding nested client data to the inherited codes, with accessors for the result
 * code and that data.
 */
package com.calvivel.bistrozaim.api.response;

public class LoginResponse extends CommonResponse{
    private ResultData ResultData;

    /**
     * Reads the inherited public field, so it returns the same value as CommonResponse's getter.
     */
    public int getResultCode()
    {
        return ResultCode;
    }

    public ResultData getResultData() {
        return ResultData;
    }

    public void setResultCode(int resultCode) {
        ResultCode = resultCode;
    }

    public void setResultData(ResultData resultData) {
        ResultData = resultData;
    }

    public static class ResultData{

        private String ClientName;

        private String ClientPatronymic;

        private String ClientSurname;

        private int UserCode;

        private String UserGUID1C;

        private String UserToken;

        /**
         * Only the user token has a getter; the name fields, user code and GUID can be held but
         * not read through this class.
         */
        public String getUserToken() {
            return UserToken;
        }
    }
}
