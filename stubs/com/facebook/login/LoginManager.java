// Stand-in for the Facebook SDK's LoginManager (sign-in service). The sign-in answer comes from system
// properties: "facebook.token" and "facebook.user_id", and the profile fields "facebook.<field>" (email,
// birthday, first_name, last_name, gender). Without "facebook.token" a sign-in is cancelled.
package com.facebook.login;

import com.facebook.AccessToken;
import com.facebook.FacebookCallback;
import com.facebook.Profile;

import java.util.Date;
import java.util.concurrent.TimeUnit;

public class LoginManager {
    private static final LoginManager instance = new LoginManager();

    public static LoginManager getInstance() {
        return instance;
    }

    public static String setting(String field) {
        return System.getProperty("facebook." + field);
    }

    public void logIn(FacebookCallback<LoginResult> callback) {
        String token = setting("token");
        if (token == null) {
            callback.onCancel();
            return;
        }
        String userId = setting("user_id");
        AccessToken accessToken = new AccessToken(token, userId,
                new Date(System.currentTimeMillis() + TimeUnit.DAYS.toMillis(60)));
        AccessToken.setCurrentAccessToken(accessToken);
        Profile.setCurrentProfile(new Profile(userId, setting("first_name") + " " + setting("last_name")));
        callback.onSuccess(new LoginResult(accessToken));
    }

    public void logOut() {
        AccessToken.setCurrentAccessToken(null);
        Profile.setCurrentProfile(null);
    }
}
