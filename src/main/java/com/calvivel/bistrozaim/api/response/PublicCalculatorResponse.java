/*
 * Holds a calculator response: a result code inherited from CommonResponse and a list of
 * ResultData rows, each made of four int values.
 */
package com.calvivel.bistrozaim.api.response;

import java.util.List;

public class PublicCalculatorResponse extends CommonResponse {

    private List<ResultData> ResultData;

    /**
     * Reads the inherited ResultCode field. No setResultCode override is declared here, so setting
     * uses the base class version.
     */
    @Override public int getResultCode() {
        return ResultCode;
    }

    public List<ResultData> getResultData() {
        return ResultData;
    }

    public void setResultData(List<ResultData> ResultData) {
        this.ResultData = ResultData;
    }

    public static class ResultData {

        /**
         * All four are primitives, so an absent value reads 0. Only D and S have setters.
         */
        private int D;
        private int F;
        private int P;
        private int S;

        public int getD() {
            return D;
        }

        public int getF() {
            return F;
        }

        public int getP() {
            return P;
        }

        public int getS() {
            return S;
        }

        public void setD(int d) {
            D = d;
        }

        public void setS(int s) {
            S = s;
        }
    }

}
