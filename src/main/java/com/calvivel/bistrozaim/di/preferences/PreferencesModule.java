/*
 * Returns the default SharedPreferences for the given Context, the store that PreferencesHelper
 * reads and writes.
 */
package com.calvivel.bistrozaim.di.preferences;

import android.content.Context;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;

public class PreferencesModule {

    SharedPreferences providePreferences(Context context) {
        return PreferenceManager.getDefaultSharedPreferences(context);
    }
}
