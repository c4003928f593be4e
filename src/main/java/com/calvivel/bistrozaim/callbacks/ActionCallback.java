/*
 * Callback with no arguments that reports that a single action happened.
 */
package com.calvivel.bistrozaim.callbacks;

public interface ActionCallback {
    void onAction();
}
