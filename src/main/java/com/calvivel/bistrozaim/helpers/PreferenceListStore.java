/*
 * Persists lists in SharedPreferences as Gson JSON arrays under a key chosen by the caller, and
 * reads them back as typed, resizable ArrayLists. A key must be read with the loader that matches
 * the element type it was saved with, since each loader decodes into one fixed response class.
 */
package com.calvivel.bistrozaim.helpers;

import android.content.SharedPreferences;

import com.google.gson.Gson;
import com.calvivel.bistrozaim.api.response.CityResponse;
import com.calvivel.bistrozaim.api.response.OutletResponse;
import com.calvivel.bistrozaim.api.response.RegionsResponse;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public class PreferenceListStore {

    public  static void saveList(List list,SharedPreferences.Editor editor,String key) {
        Gson gson = new Gson();
        String json = gson.toJson(list);
        editor.putString(key, json);
        // commit writes synchronously, so the data is stored by the time this method returns.
        editor.commit();
    }

    public static ArrayList loadOutlets(SharedPreferences prefs,String key) {
        // An absent key yields null rather than an empty list, so callers must check for null.
        if (prefs.contains(key)) {
            String json = prefs.getString(key, null);
            Gson gson = new Gson();
            OutletResponse.ResultData[] outletArray = gson.fromJson(json,  OutletResponse.ResultData[].class);
            List<OutletResponse.ResultData> outletList = Arrays.asList(outletArray);
            // Arrays.asList returns a fixed-size list; copying it into an ArrayList lets callers
            // add and remove entries.
            ArrayList<OutletResponse.ResultData> outlets = new ArrayList<>(outletList);
            return outlets;
        } else {
            return null;
        }
    }

    public static ArrayList loadRegions(SharedPreferences prefs,String key) {
        if (prefs.contains(key)) {
            String json = prefs.getString(key, null);
            Gson gson = new Gson();
            // Same decoding as loadOutlets, here into region rows.
            RegionsResponse.ResultData[] regionArray = gson.fromJson(json,  RegionsResponse.ResultData[].class);
            List<RegionsResponse.ResultData> regionList = Arrays.asList(regionArray);
            ArrayList<RegionsResponse.ResultData> regions = new ArrayList<>(regionList);
            return regions;
        } else {
            return null;
        }
    }

    public static ArrayList loadCities(SharedPreferences prefs,String key) {
        if (prefs.contains(key)) {
            String json = prefs.getString(key, null);
            Gson gson = new Gson();
            // Same decoding as loadOutlets, here into city rows.
            CityResponse.ResultData[] cityArray = gson.fromJson(json,  CityResponse.ResultData[].class);
            List<CityResponse.ResultData> cityList = Arrays.asList(cityArray);
            ArrayList<CityResponse.ResultData> cities = new ArrayList<>(cityList);
            return cities;
        } else {
            return null;
        }
    }
}
