/*
 * Holds a loan-repayment response: the result code from CommonResponse, through its own accessors,
 * and one ResultData of four URL-related strings.
 */
package com.calvivel.bistrozaim.api.response;

import java.io.Serializable;

public class RepayLoanResponce extends CommonResponse {

    private ResultData ResultData;

    public ResultData getResultData() {
        return ResultData;
    }

    /**
     * No setters and package-private fields, so values come from reflection or from code in this
     * package. Each getter returns null when its field is unset.
     */
    public static class ResultData implements Serializable
    {
        String d3AcsUrl;
        String d3Md;
        String d3Pareq;
        String TempUrl;

        public String getD3AcsUrl() {
            return d3AcsUrl;
        }

        public String getD3Md() {
            return d3Md;
        }

        public String getD3Pareq() {
            return d3Pareq;
        }

        public String getTempUrl() {
            return TempUrl;
        }
    }

}
