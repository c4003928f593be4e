/*
 * Response holding a result code and a list of cities, each with a city code, city name and region
 * code. Callers either take the list as stored or ask for it sorted by city name.
 */
package com.calvivel.bistrozaim.api.response;

import java.text.Collator;
import java.util.Collections;
import java.util.List;
import java.util.Locale;

public class CityResponse {
    private int ResultCode;
    private List<ResultData> ResultData;

    public int getResultCode() {
        return ResultCode;
    }

    public List<ResultData> getResultData() {
        return ResultData;
    }

    /**
     * Sorts the stored list in place and returns that same list, so later calls to getResultData
     * see the new order. It throws if the list is null or any city name is null. Collator compares
     * letters before case, so "apple" sorts before "Banana", unlike String.compareTo. Example:
     * Odesa, Kyiv, Lviv becomes Kyiv, Lviv, Odesa.
     */
    public List<ResultData> getSortedResultData() {
        final Collator ukCollator = Collator.getInstance(Locale.UK);

        Collections.sort(ResultData, (o1, o2) -> ukCollator.compare(o1.getCityName(), o2.getCityName()));
        return ResultData;
    }

    public void setResultCode(int resultCode) {
        ResultCode = resultCode;
    }

    public void setResultData(List<ResultData> resultData) {
        ResultData = resultData;
    }


    /**
     * RegionName has no getter, so it can be held but not read through this class.
     */
    public static class ResultData{

        private int CityCode;

        private String CityName;

        private int RegionCode;

        private String RegionName;

        public int getCityCode() {
            return CityCode;
        }

        public String getCityName() {
            return CityName;
        }

        public int getRegionCode() {
            return RegionCode;
        }

    }
}
