/*
 * Carries the Context given at construction so ContextFactory can hand it to the rest of the
 * graph.
 */
package com.calvivel.bistrozaim.di;

import android.content.Context;

public class AppModule {

    private Context context;

    public AppModule(Context context) {
        this.context = context;
    }

    Context getContext() {
        return context;
    }
}
