package com.calvivel.bistrozaim.callback;

import android.os.Bundle;

/**
 * Starts an operation from Bundle data and handles a separate retry request.
 */
public interface OperationListener {
    void startOperation(Bundle data);
    void onRetry();
}
