/*
 * Holds a street lookup response, with its own result code field because it does not extend
 * CommonResponse, and a list of streets each tied to a city code and name.
 */
package com.calvivel.bistrozaim.api.response;

import java.util.List;

public class StreetResponse {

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
     * Only StreetCode and StreetName have getters, so CityCode and CityName can be read only
     * through reflection. Both codes read 0 when absent.
     */
    public static class ResultData {
        private int CityCode;
        private String CityName;
        private int StreetCode;
        private String StreetName;

        public int getStreetCode() {
            return StreetCode;
        }

        public String getStreetName() {
            return StreetName;
        }


    }


}
