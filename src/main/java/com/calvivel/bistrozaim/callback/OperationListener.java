package com.calvivel.bistrozaim.callback;

import android.os.Bundle;

/**
 * Starts an operation from Bundle data; a host may also add a bank account or pick a contact on
 * request.
 */
public interface OperationListener {
    void onOperation(Bundle data);
    default void onBankAccountRequested() {}
    default void onContactsRequested() {}
}
