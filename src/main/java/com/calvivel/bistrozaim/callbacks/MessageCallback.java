/*
 * Callback that receives either a plain text message or an outcome made of a success flag and its
 * message.
 */
package com.calvivel.bistrozaim.callbacks;

public interface MessageCallback {
    void onMessage(String message);
    void onResult(boolean success, String message);
}
