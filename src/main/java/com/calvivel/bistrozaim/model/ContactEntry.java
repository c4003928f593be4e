package com.calvivel.bistrozaim.model;

/**
 * The fields default to empty strings, but the constructor overwrites all four, so a null argument
 * leaves that field null.
 */
public class ContactEntry {
    public String label = "";
    public String value = "";
    public String subtitle = "";
    public String hint = "";

    public ContactEntry(String label, String value, String subtitle, String hint) {
        this.label = label;
        this.value = value;
        this.subtitle = subtitle;
        this.hint = hint;
    }

    public String getLabel() {
        return label;
    }

    public String getValue() {
        return value;
    }

    public String getHint() {
        return hint;
    }

    public String getSubtitle() { return subtitle; }
}
