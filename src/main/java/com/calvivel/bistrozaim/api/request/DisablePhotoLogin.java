package com.calvivel.bistrozaim.api.request;

/**
 * Sends only the action key, with no parameters.
 */
public class DisablePhotoLogin {

    private String action = "mobapp_disable_photo_login";

    public DisablePhotoLogin() {
    }
}
