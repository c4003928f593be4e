package com.calvivel.bistrozaim.api.request;

/**
 * The new password and its confirmation, both already hashed, with the token from the reset link.
 */
public class ResetPasswordRequest {

    private String Password;
    private String ConfirmPassword;
    private String Token;

    public ResetPasswordRequest(String password, String confirmPassword, String token) {
        Password = password;
        ConfirmPassword = confirmPassword;
        Token = token;
    }
}
