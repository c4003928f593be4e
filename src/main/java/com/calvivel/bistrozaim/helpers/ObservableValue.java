package com.calvivel.bistrozaim.helpers;

import androidx.lifecycle.MutableLiveData;

/**
 * A value that screens observe and view models set or post.
 */
public class ObservableValue<T> extends MutableLiveData<T> {
}
