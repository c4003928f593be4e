// Stand-in for the Facebook SDK's LoginButton (sign-in service): a click signs in through LoginManager.
package com.facebook.login.widget;

import android.content.Context;
import android.util.AttributeSet;

import androidx.appcompat.widget.AppCompatButton;

import com.facebook.CallbackManager;
import com.facebook.FacebookCallback;
import com.facebook.login.LoginManager;
import com.facebook.login.LoginResult;

import java.util.List;

public class LoginButton extends AppCompatButton {
    private List<String> permissions;

    public LoginButton(Context context, AttributeSet attrs) {
        super(context, attrs);
        setText("Log in with Facebook");
    }

    public void setPermissions(List<String> permissions) {
        this.permissions = permissions;
    }

    /**
     * A click signs in at once, with no login screen; callbackManager and the permissions go
     * unused, unlike the SDK.
     */
    public void registerCallback(CallbackManager callbackManager, FacebookCallback<LoginResult> callback) {
        setOnClickListener(v -> LoginManager.getInstance().logIn(callback));
    }
}
