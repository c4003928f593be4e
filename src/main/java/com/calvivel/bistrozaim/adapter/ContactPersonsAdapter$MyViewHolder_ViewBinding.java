/*
 * Binds the six fields of a contact-person row holder to views in the row and clears them again on
 * unbind. Each lookup goes through Utils.findRequiredViewAsType, which fails when the id is absent
 * or the view has the wrong type, and puts the quoted field name in the error message. Field names
 * and ids differ; for example, etName is found under R.id.etDate.
 */
package com.calvivel.bistrozaim.adapter;

import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.calvivel.bistrozaim.R;

public class ContactPersonsAdapter$MyViewHolder_ViewBinding implements Unbinder {
  private ContactPersonsAdapter.MyViewHolder target;

  public ContactPersonsAdapter$MyViewHolder_ViewBinding(ContactPersonsAdapter.MyViewHolder target,
      View source) {
    this.target = target;

    target.etSurname = Utils.findRequiredViewAsType(source, R.id.etContact, "field 'etSurname'", EditText.class);
    target.etName = Utils.findRequiredViewAsType(source, R.id.etDate, "field 'etName'", EditText.class);
    target.etPatronymic = Utils.findRequiredViewAsType(source, R.id.etBonuses, "field 'etPatronymic'", EditText.class);
    target.etPhone = Utils.findRequiredViewAsType(source, R.id.etStatus, "field 'etPhone'", EditText.class);
    target.tvRelationType = Utils.findRequiredViewAsType(source, R.id.tvRelationType, "field 'tvRelationType'", TextView.class);
    target.tvRemove = Utils.findRequiredViewAsType(source, R.id.textView18, "field 'tvRemove'", TextView.class);
  }

  @Override
  public void unbind() {
    ContactPersonsAdapter.MyViewHolder target = this.target;
    // unbind may run only once per binding; a second call finds target already null and throws.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    // Clearing the stored target first makes any later unbind fail fast. Each field is then
    // released so the holder no longer references the views.
    this.target = null;

    target.etSurname = null;
    target.etName = null;
    target.etPatronymic = null;
    target.etPhone = null;
    target.tvRelationType = null;
    target.tvRemove = null;
  }
}
