/*
 * Keeps the process-wide Application in a static field set in onCreate, then starts crash
 * reporting, enables vector drawables from resources, gets the analytics instance and initializes
 * the component holder with the application context. getTracker builds one Tracker from that
 * analytics instance on first use, so onCreate must have run before it is called.
 */
package com.calvivel.bistrozaim;

import android.app.Application;
import android.content.Context;

import androidx.appcompat.app.AppCompatDelegate;

import com.crashlytics.android.Crashlytics;
import com.crashlytics.android.core.CrashlyticsCore;
import com.google.android.gms.analytics.GoogleAnalytics;
import com.google.android.gms.analytics.Tracker;
import com.calvivel.bistrozaim.di.AppComponentHolder;

import io.fabric.sdk.android.Fabric;

public class App extends Application {

    private static App instance;
    private static GoogleAnalytics analytics;
    private static Tracker tracker;

    public static Context getInstance() {
        if (instance == null) {
            instance = new App();
        }
        return instance;
    }

    /**
     * Synchronized so that concurrent first callers share a single tracker; analytics stays null
     * until onCreate has set it.
     */
    synchronized public Tracker getTracker() {
        if (tracker == null) {
            tracker = analytics.newTracker(R.xml.global_tracker);
        }
        return tracker;
    }

    @Override
    public void onCreate() {
        super.onCreate();
        instance = this;
        Fabric.with(this, new Crashlytics.Builder().core(new CrashlyticsCore.Builder().disabled(false).build()).build());
        AppCompatDelegate.setCompatVectorFromResourcesEnabled(true);
        analytics = GoogleAnalytics.getInstance(this);
        AppComponentHolder.init(getApplicationContext());
    }
}
