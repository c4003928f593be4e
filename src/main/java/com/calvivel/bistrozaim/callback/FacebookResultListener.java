/*
 * Receives a Bundle of social data through a single callback.
 */
package com.calvivel.bistrozaim.callback;

import android.os.Bundle;

public interface FacebookResultListener {
    void onSocialDataReceived(Bundle data);
}
