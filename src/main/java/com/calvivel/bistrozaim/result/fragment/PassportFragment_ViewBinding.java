/*
 * Fills the view fields of a PassportFragment with views found by resource id in an inflated
 * layout, and clears them again on unbind. Each lookup goes through findRequiredViewAsType, which
 * throws if the id is missing or the view has another type; the string names the field in that
 * error. The binding writes the fields directly, so they must stay visible to this package. unbind
 * may run only once, because a second call finds target null and throws.
 */
package com.calvivel.bistrozaim.result.fragment;

import android.view.View;
import android.widget.EditText;
import android.widget.Switch;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.google.android.material.textfield.TextInputLayout;
import com.calvivel.bistrozaim.R;

public class PassportFragment_ViewBinding implements Unbinder {
  /**
   * Held only until unbind; null marks bindings that were already cleared.
   */
  private PassportFragment target;

  public PassportFragment_ViewBinding(PassportFragment target, View source) {
    this.target = target;

    // Lookups run in order and the first failure aborts the constructor, leaving the earlier
    // fields set and the later ones untouched.
    target.etOwner = Utils.findRequiredViewAsType(source, R.id.etOwner, "field 'etOwner'", EditText.class);
    target.tilOwner = Utils.findRequiredViewAsType(source, R.id.tilOwner, "field 'tilOwner'", TextInputLayout.class);
    target.etSeries = Utils.findRequiredViewAsType(source, R.id.etSeries, "field 'etSeries'", EditText.class);
    target.tilSeries = Utils.findRequiredViewAsType(source, R.id.tilSeries, "field 'tilSeries'", TextInputLayout.class);
    target.etNumber = Utils.findRequiredViewAsType(source, R.id.etNumber, "field 'etNumber'", EditText.class);
    target.tilNumber = Utils.findRequiredViewAsType(source, R.id.tilNumber, "field 'tilNumber'", TextInputLayout.class);
    target.etDateOfReceiving = Utils.findRequiredViewAsType(source, R.id.etDateOfReceiving, "field 'etDateOfReceiving'", EditText.class);
    target.tilDateOfReceiving = Utils.findRequiredViewAsType(source, R.id.tilDateOfReceiving, "field 'tilDateOfReceiving'", TextInputLayout.class);
    target.etNewValidUntil = Utils.findRequiredViewAsType(source, R.id.etNewValidUntil, "field 'etNewValidUntil'", EditText.class);
    target.etNewRecNumb = Utils.findRequiredViewAsType(source, R.id.etNewRecNumb, "field 'etNewRecNumb'", EditText.class);
    // The only Switch here; a layout that puts another widget type under this id fails at this
    // line.
    target.swNewPassport = Utils.findRequiredViewAsType(source, R.id.swNewPassport, "field 'swNewPassport'", Switch.class);
    target.tilNewPassportNumb = Utils.findRequiredViewAsType(source, R.id.tilNewPassportNumb, "field 'tilNewPassportNumb'", TextInputLayout.class);
    target.tilNewValidUntil = Utils.findRequiredViewAsType(source, R.id.tilNewValidUntil, "field 'tilNewValidUntil'", TextInputLayout.class);
    target.tilNewOwner = Utils.findRequiredViewAsType(source, R.id.tilNewOwner, "field 'tilNewOwner'", TextInputLayout.class);
    target.tilNewRecNumb = Utils.findRequiredViewAsType(source, R.id.tilNewRecNumb, "field 'tilNewRecNumb'", TextInputLayout.class);
    target.etNewPassportNumb = Utils.findRequiredViewAsType(source, R.id.etNewPassportNumb, "field 'etNewPassportNumb'", EditText.class);
    target.etNewOwner = Utils.findRequiredViewAsType(source, R.id.etNewOwner, "field 'etNewOwner'", EditText.class);
  }

  @Override
  public void unbind() {
    // A local copy lets the fields be cleared after this.target is nulled.
    PassportFragment target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    // Nulling first means that a repeated unbind throws at the check above instead of clearing the
    // fields again.
    this.target = null;

    // Clearing every field keeps the fragment from holding views of a destroyed layout.
    target.etOwner = null;
    target.tilOwner = null;
    target.etSeries = null;
    target.tilSeries = null;
    target.etNumber = null;
    target.tilNumber = null;
    target.etDateOfReceiving = null;
    target.tilDateOfReceiving = null;
    target.etNewValidUntil = null;
    target.etNewRecNumb = null;
    target.swNewPassport = null;
    target.tilNewPassportNumb = null;
    target.tilNewValidUntil = null;
    target.tilNewOwner = null;
    target.tilNewRecNumb = null;
    target.etNewPassportNumb = null;
    target.etNewOwner = null;
  }
}
