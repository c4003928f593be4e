/*
 * Holds a region list response, with its own result code field because this class does not extend
 * CommonResponse, and a list of region code and name pairs.
 */
package com.calvivel.bistrozaim.api.response;

import java.util.List;

public class RegionsResponse {

    private int ResultCode;
    private List<ResultData> ResultData;


    public int getResultCode() {
        return ResultCode;
    }

    public List<ResultData> getResultData() {
        return ResultData;
    }

    public void setResultCode(int resultCode) {
        ResultCode = resultCode;
    }

    public void setResultData(List<ResultData> resultData) {
        ResultData = resultData;
    }

    /**
     * No setters, so RegionCode and RegionName can be filled only through reflection. RegionCode
     * reads 0 when absent.
     */
    public static class ResultData {
        private int RegionCode;
        private String RegionName;

        public int getRegionCode() {
            return RegionCode;
        }

        public String getRegionName() {
            return RegionName;
        }


    }


}
