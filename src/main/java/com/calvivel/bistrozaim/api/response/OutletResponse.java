/*
 * Holds the decoded response for an outlet list: a result code inherited from CommonResponse and a
 * list of outlet records. Each record carries address parts, coordinates, locality and region
 * identifiers, a phone and opening times as stored values only, with nothing computed or checked.
 */
package com.calvivel.bistrozaim.api.response;

import java.util.ArrayList;

public class OutletResponse extends CommonResponse {

    /**
     * Declared as ArrayList rather than List, so setter callers must pass an ArrayList. It is null
     * until set.
     */
    private ArrayList<ResultData> ResultData;


    @Override
    public int getResultCode() {
        return ResultCode;
    }

    public ArrayList<OutletResponse.ResultData> getResultData() {
        return ResultData;
    }

    @Override
    public void setResultCode(int resultCode) {
        ResultCode = resultCode;
    }

    public void setResultData(ArrayList<OutletResponse.ResultData> resultData) {
        ResultData = resultData;
    }

    /**
     * Only some fields have getters. Address, Latitude, Longitude, LocalityCode, OutletName,
     * TimeBegin and TimeEnd can be read only through reflection.
     */
    public static class ResultData  {

        private String Address;
        private String AddressHouse;
        private String AddressStreet;
        private String Latitude;
        private int LocalityCode;
        private String LocalityName;
        private String Longitude;
        private int OutletCode;
        private String OutletName;
        private String Phone;
        private int RegionCode;
        private String RegionName;
        private String TimeBegin;
        private String TimeEnd;

        public String getAddressHouse() {
            return AddressHouse;
        }

        public String getAddressStreet() {
            return AddressStreet;
        }

        public String getLocalityName() {
            return LocalityName;
        }

        public int getOutletCode() {
            return OutletCode;
        }

        public String getPhone() {
            return Phone;
        }

        public int getRegionCode() {
            return RegionCode;
        }

        public String getRegionName() {
            return RegionName;
        }

        public void setPhone(String phone) {
            Phone = phone;
        }
    }

}
