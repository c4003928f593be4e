package com.calvivel.bistrozaim.api.request;

/**
 * Asks for a new password by phone or by e-mail; the other one is null.
 */
public class RestorePasswordRequest {

    private String Phone;
    private String Email;

    public RestorePasswordRequest(String phone, String email) {
        Phone = phone;
        Email = email;
    }
}
