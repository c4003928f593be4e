/*
 * Keeps one process-wide AppComponent in a static field. init must run before getComponent, which
 * returns null until then; a second init replaces the component and every singleton it holds.
 */
package com.calvivel.bistrozaim.di;

import android.content.Context;

public class AppComponentHolder {
    private static AppComponent component;


    public static void init(Context context) {
        component = DaggerAppComponent
            .builder()
            .appModule(new AppModule(context))
            .build();
    }

    public static AppComponent getComponent() {
        return component;
    }
}
