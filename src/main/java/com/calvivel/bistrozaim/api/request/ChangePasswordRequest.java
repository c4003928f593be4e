/*
 * Holds the current and the new password hash for the mobapp_password_change action; both are set
 * through setters and stored as given, since this class computes no hash itself.
 */
package com.calvivel.bistrozaim.api.request;

public class ChangePasswordRequest {
    private String action = "mobapp_password_change";
    private String UserPasswordHash;
    private String UserPasswordNewHash;

    public String getAction() {
        return action;
    }

    public void setAction(String action) {
        this.action = action;
    }

    public void setUserPasswordHash(String userPasswordHash) {
        UserPasswordHash = userPasswordHash;
    }

    public void setUserPasswordNewHash(String userPasswordNewHash) {
        UserPasswordNewHash = userPasswordNewHash;
    }

}
