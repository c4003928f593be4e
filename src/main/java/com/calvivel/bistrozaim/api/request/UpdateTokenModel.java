/*
 * Holds a device id and a notification token passed to the constructor, under a fixed action; no
 * accessors exist, so both values are fixed once built.
 */
package com.calvivel.bistrozaim.api.request;

public class UpdateTokenModel {

    public UpdateTokenModel(String deviceId, String notificationToken) {
        this.deviceId = deviceId;
        this.notificationToken = notificationToken;
    }

    private String action = "update_notificationToken";
    private String deviceId;
    private String notificationToken;
}
