/*
 * Connects ContactPersonFragment's relation spinner, the name and phone fields with their input
 * layouts, and the from-contacts button to views by id. On unbind it nulls all of these fields.
 */
package com.calvivel.bistrozaim.result.fragment;

import android.view.View;
import android.widget.Button;
import android.widget.EditText;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.google.android.material.textfield.TextInputLayout;
import com.satsuware.usefulviews.LabelledSpinner;
import com.calvivel.bistrozaim.R;

public class ContactPersonFragment_ViewBinding implements Unbinder {
    private ContactPersonFragment target;

    public ContactPersonFragment_ViewBinding(ContactPersonFragment target, View source) {
        this.target = target;

        // Each id must be present with the given type in the layout the fragment inflates.
        target.spType = Utils.findRequiredViewAsType(source, R.id.spType, "field 'spType'", LabelledSpinner.class);
        // Field names and view ids do not match by name: surname uses etContact and tilContact,
        // name uses etDate and tilDate, patronymic uses etBonuses and tilBonuses, and phone uses
        // etStatus with tilLogin. Renaming an id in the layout means changing it here too.
        target.etSurname = Utils.findRequiredViewAsType(source, R.id.etContact, "field 'etSurname'", EditText.class);
        target.tilSurname = Utils.findRequiredViewAsType(source, R.id.tilContact, "field 'tilSurname'", TextInputLayout.class);
        target.etName = Utils.findRequiredViewAsType(source, R.id.etDate, "field 'etName'", EditText.class);
        target.tilName = Utils.findRequiredViewAsType(source, R.id.tilDate, "field 'tilName'", TextInputLayout.class);
        target.etPatronymic = Utils.findRequiredViewAsType(source, R.id.etBonuses, "field 'etPatronymic'", EditText.class);
        target.tilPatronymic = Utils.findRequiredViewAsType(source, R.id.tilBonuses, "field 'tilPatronymic'", TextInputLayout.class);
        target.etPhone = Utils.findRequiredViewAsType(source, R.id.etStatus, "field 'etPhone'", EditText.class);
        target.tilPhone = Utils.findRequiredViewAsType(source, R.id.tilLogin, "field 'tilPhone'", TextInputLayout.class);
        target.btnFromContacts = Utils.findRequiredViewAsType(source, R.id.btnFromContacts, "field 'btnFromContacts'", Button.class);
    }

    @Override
    public void unbind() {
        ContactPersonFragment target = this.target;
        // A second unbind throws, because target was already cleared by the first.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        // Nulls each bound field so the fragment no longer holds these views.
        target.spType = null;
        target.etSurname = null;
        target.tilSurname = null;
        target.etName = null;
        target.tilName = null;
        target.etPatronymic = null;
        target.tilPatronymic = null;
        target.etPhone = null;
        target.tilPhone = null;
        target.btnFromContacts = null;
    }
}
