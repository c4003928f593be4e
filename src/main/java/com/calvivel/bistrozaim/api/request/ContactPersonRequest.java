/*
 * Wraps a list of ContactPersons entries for the mobapp_update_contact_persons action. Each entry
 * holds name, patronymic, surname, phone number and an int relation code, all set through setters.
 * The list is stored by reference as given and is null until setContactPersons is called.
 */
package com.calvivel.bistrozaim.api.request;

import java.util.List;

public class ContactPersonRequest {

    private String action = "mobapp_update_contact_persons";
    private List<ContactPersons> ContactPersons;

    public String getAction() {
        return action;
    }

    public List<ContactPersons> getContactPersons() {
        return ContactPersons;
    }

    public void setAction(String action) {
        this.action = action;
    }

    public void setContactPersons(List<ContactPersons> contactPersons) {
        ContactPersons = contactPersons;
    }

    /**
     * Phone number and relation code have setters but no getters, so only the three name parts can
     * be read back from an entry.
     */
    public static class ContactPersons {
        private String Name;
        private String Patronymic;
        private String PhoneNumber;
        private int RelationCode;
        private String Surname;

        public String getName() {
            return Name;
        }

        public String getPatronymic() {
            return Patronymic;
        }

        public String getSurname() {
            return Surname;
        }

        public void setName(String name) {
            Name = name;
        }

        public void setPatronymic(String patronymic) {
            Patronymic = patronymic;
        }

        public void setPhoneNumber(String phoneNumber) {
            PhoneNumber = phoneNumber;
        }

        public void setRelationCode(int relationCode) {
            RelationCode = relationCode;
        }

        public void setSurname(String surname) {
            Surname = surname;
        }

    }
}
