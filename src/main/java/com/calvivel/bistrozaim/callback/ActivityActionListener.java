/*
 * Callbacks a host receives for completed steps, API errors tagged with a code, and
 * password-restore requests.
 */
package com.calvivel.bistrozaim.callback;

import com.calvivel.bistrozaim.api.ErrorInfo;

public interface ActivityActionListener {
    void onStepCompleted(int code);

    void onApiError(ErrorInfo error, int code);

    void onRestorePasswordRequested();
}
