/*
 * Response adding a list of loan history entries to the inherited codes. Each entry holds a
 * number, a date and a signature as strings.
 */
package com.calvivel.bistrozaim.api.response;

import java.util.List;

public class LoanHistoryResponse extends CommonResponse {

    private List<ResultData> ResultData;

    public List<ResultData> getResultData() {
        return ResultData;
    }

    public static class ResultData{
        /**
         * These fields are package-private strings with getters only, and the date is kept as
         * text, not parsed.
         */
        String Number;
        String Date;
        String Signature;

        public String getDate() {
            return Date;
        }

        public String getNumber() {
            return Number;
        }

        public String getSignature() {
            return Signature;
        }
    }
}
