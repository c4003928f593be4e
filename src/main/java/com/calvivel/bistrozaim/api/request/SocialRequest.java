/*
 * Request holding three integer values for a client's social details, filled through setters under
 * a fixed action name.
 */
package com.calvivel.bistrozaim.api.request;

public class SocialRequest {
    private String action = "mobapp_update_client_social_information";
    private int EmploymentTypeCode;
    /**
     * IncomeSumm is an int, so it holds whole units only; any fraction must be dropped before
     * setIncomeSumm, and every unset field stays 0.
     */
    private int IncomeSumm;
    private int MaritalStatusCode;

    public String getAction() {
        return action;
    }

    public void setAction(String action) {
        this.action = action;
    }

    public void setEmploymentTypeCode(int employmentTypeCode) {
        EmploymentTypeCode = employmentTypeCode;
    }

    public void setIncomeSumm(int incomeSumm) {
        IncomeSumm = incomeSumm;
    }

    public void setMaritalStatusCode(int maritalStatusCode) {
        MaritalStatusCode = maritalStatusCode;
    }
}
