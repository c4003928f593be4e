package com.calvivel.bistrozaim.api.request;

/**
 * Turns login by face photo on (or off) for the user, once the enrolment photos are uploaded.
 */
public class EnablePhotoLogin {

    private String action = "mobapp_enable_photo_login";
    private boolean Enable;

    public EnablePhotoLogin(boolean enable) {
        Enable = enable;
    }
}
