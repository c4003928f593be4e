/*
 * Carries a notification token for the public_mobapp_add_device_info action; the token is set only
 * through the constructor, while setAction can replace the action.
 */
package com.calvivel.bistrozaim.api.request;

public class AddFirebaseTokenForEveryUser {

    private String action = "public_mobapp_add_device_info";
    private String notificationToken;

    public AddFirebaseTokenForEveryUser(String notificationToken) {
        this.notificationToken = notificationToken;
    }

    public String getAction() {
        return action;
    }

    public void setAction(String action) {
        this.action = action;
    }

}
