/*
 * Holds a card-removal response whose payload is a plain string, with its own result code field
 * because it does not extend CommonResponse.
 */
package com.calvivel.bistrozaim.api.response;

public class RemoveCardResp {

    private int ResultCode;
    private String ResultData;


    public int getResultCode() {
        return ResultCode;
    }

    public String getResultData() {
        return ResultData;
    }

    public void setResultCode(int resultCode) {
        ResultCode = resultCode;
    }

    public void setResultData(String resultData) {
        ResultData = resultData;
    }
}
