/*
 * Holds one contact's phone number and first, last and middle names as public fields with getters.
 */
package com.calvivel.bistrozaim.model;

public class ContactEntry {
    /**
     * The constructor overwrites these empty-string defaults, so null arguments leave the fields
     * null.
     */
    public String phone = "";
    public String firstName = "";
    public String lastName = "";
    public String middleName = "";

    public ContactEntry(String phone, String firstName, String lastName, String middleName) {
        this.phone = phone;
        this.firstName = firstName;
        this.lastName = lastName;
        this.middleName = middleName;
    }

    public String getPhone() {
        return phone;
    }

    public String getFirstName() {
        return firstName;
    }

    public String getMiddleName() {
        return middleName;
    }

    public String getLastName() { return lastName; }
}
