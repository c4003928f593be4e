/*
 * Request carrying a client's main personal details, filled field by field through setters, with
 * the action defaulting to the main-info update name. A token can be set and read back.
 */
package com.calvivel.bistrozaim.api.request;

import com.calvivel.bistrozaim.api.response.CommonResponse;

/**
 * Extending CommonResponse adds the inherited public ReasonCode and ResultCode fields to every
 * instance.
 */
public class UpdateClientMainInfoRequest extends CommonResponse {
    private String action = "mobapp_update_client_main_info";
    private String ClientMobilePhoneNumber;
    private String ClientName;
    /**
     * An int, so it stays 0 until setClientSexCode is called.
     */
    private int ClientSexCode;
    private String ClientEmail;
    private String ClientPatronymic;
    /**
     * Apart from action, this is the only field with both a getter and a setter, so callers can
     * read it back after setToken.
     */
    private String token;
    private String ClientSurname;
    /**
     * This field and controlUniqueness have no setters, so they stay null and false through this
     * class's methods.
     */
    private String WFPCardVerificationOrderReference;
    private String ClientBirthDay;
    private String INN;
    private boolean controlUniqueness;

    public String getAction() {
        return action;
    }

    public String getToken() {
        return token;
    }

    public void setAction(String action) {
        this.action = action;
    }

    public void setClientBirthDay(String clientBirthDay) {
        ClientBirthDay = clientBirthDay;
    }

    public void setClientEmail(String clientEmail) {
        ClientEmail = clientEmail;
    }

    public void setClientMobilePhoneNumber(String clientMobilePhoneNumber) {
        ClientMobilePhoneNumber = clientMobilePhoneNumber;
    }

    public void setClientName(String clientName) {
        ClientName = clientName;
    }

    public void setClientPatronymic(String clientPatronymic) {
        ClientPatronymic = clientPatronymic;
    }

    public void setClientSexCode(int clientSexCode) {
        ClientSexCode = clientSexCode;
    }

    public void setClientSurname(String clientSurname) {
        ClientSurname = clientSurname;
    }

    public void setINN(String INN) {
        this.INN = INN;
    }

    public void setToken(String token) {
        this.token = token;
    }
}
