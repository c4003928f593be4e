package com.calvivel.bistrozaim.base;

import android.app.Application;

import androidx.lifecycle.AndroidViewModel;

/**
 * Base for the app's view models that need the application context.
 */
public class BaseViewModel extends AndroidViewModel {

    public BaseViewModel(Application application) {
        super(application);
    }
}
