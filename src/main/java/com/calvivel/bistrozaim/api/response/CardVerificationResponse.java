/*
 * Serializable holder of an integer result code and a result string, each with a getter and a
 * setter.
 */
package com.calvivel.bistrozaim.api.response;

import java.io.Serializable;

public class CardVerificationResponse implements Serializable {
    private int ResultCode;

    public int getResultCode() {
        return ResultCode;
    }

    public String getResultData() {
        return ResultData;
    }

    private String ResultData;

    public void setResultCode(int resultCode) {
        ResultCode = resultCode;
    }

    public void setResultData(String resultData) {
        ResultData = resultData;
    }
}
