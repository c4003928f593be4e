package com.calvivel.bistrozaim.result.fragment;

import android.view.View;
import android.widget.Button;
import android.widget.EditText;

import butterknife.Unbinder;
import butterknife.c.c_2;

import com.google.android.material.textfield.TextInputLayout;
import com.satsuware.usefulviews.LabelledSpinner;
import com.calvivel.bistrozaim.R;

/**
 * Assigns ContactPersonFragment's views; unbind sets them to null and throws if it is called a
 * second time.
 */
public class ContactPersonFragment_ViewBinding implements Unbinder {
    private ContactPersonFragment target;

    public ContactPersonFragment_ViewBinding(ContactPersonFragment target, View source) {
        this.target = target;

        target.spType = c_2.b(source, R.id.spType, "field 'spType'", LabelledSpinner.class);
        // Field names and view ids differ: etSurname uses etContact, etName uses etDate,
        // etPatronymic uses etBonuses, etPhone uses etStatus and tilPhone uses tilLogin. The ids
        // decide which layout input each field gets, so renaming a field does not change its view.
        target.etSurname = c_2.b(source, R.id.etContact, "field 'etSurname'", EditText.class);
        target.tilSurname = c_2.b(source, R.id.tilContact, "field 'tilSurname'", TextInputLayout.class);
        target.etName = c_2.b(source, R.id.etDate, "field 'etName'", EditText.class);
        target.tilName = c_2.b(source, R.id.tilDate, "field 'tilName'", TextInputLayout.class);
        target.etPatronymic = c_2.b(source, R.id.etBonuses, "field 'etPatronymic'", EditText.class);
        target.tilPatronymic = c_2.b(source, R.id.tilBonuses, "field 'tilPatronymic'", TextInputLayout.class);
        target.etPhone = c_2.b(source, R.id.etStatus, "field 'etPhone'", EditText.class);
        target.tilPhone = c_2.b(source, R.id.tilLogin, "field 'tilPhone'", TextInputLayout.class);
        target.btnFromContacts = c_2.b(source, R.id.btnFromContacts, "field 'btnFromContacts'", Button.class);
    }

    @Override
    public void unbind() {
        ContactPersonFragment target = this.target;
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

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
