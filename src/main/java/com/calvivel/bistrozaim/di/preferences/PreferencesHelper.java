/*
 * Reads and writes string entries in one SharedPreferences store. A missing key reads as an empty
 * string, and writes are applied asynchronously through apply().
 */
package com.calvivel.bistrozaim.di.preferences;

import android.content.SharedPreferences;

public class PreferencesHelper {

    private SharedPreferences preferences;

    public PreferencesHelper(SharedPreferences preferences) {
        this.preferences = preferences;
    }

    public void putString(String key, String value) {
        preferences.edit().putString(key, value).apply();
    }

    public String getString(String key) {
        return preferences.getString(key, "");
    }
}
