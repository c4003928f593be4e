/*
 * Holds a password hash and a new login for the mobapp_login_change action; both come in through
 * setters, and the hash is stored as given without any hashing here.
 */
package com.calvivel.bistrozaim.api.request;

public class ChangeLoginRequest {
    private String action = "mobapp_login_change";
    private String UserPasswordHash;
    private String UserLoginNew;

    public String getAction() {
        return action;
    }

    public void setAction(String action) {
        this.action = action;
    }

    public void setUserLoginNew(String userLoginNew) {
        UserLoginNew = userLoginNew;
    }

    public void setUserPasswordHash(String userPasswordHash) {
        UserPasswordHash = userPasswordHash;
    }

}
