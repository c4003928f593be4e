/*
 * Request naming one contact person by an integer code, given once through the constructor, under
 * the contact-deletion action.
 */
package com.calvivel.bistrozaim.api.request;

public class RemovePersonRequest {
    private String action = "mobapp_delete_contact_person";
    /**
     * This code has no getter or setter, so it keeps the constructor's value.
     */
    private int PhysicalPersonCode;

    public RemovePersonRequest(int physicalPersonCode) {
        PhysicalPersonCode = physicalPersonCode;
    }

    public String getAction() {
        return action;
    }

    public void setAction(String action) {
        this.action = action;
    }
}
