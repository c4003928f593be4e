/*
 * Binds the passport screen's layout to RegistrationPassportActivity. The constructor fetches each
 * required view by id from the given root and stores it in the activity's matching field. unbind
 * nulls those fields and the binding's own activity reference. ButterKnife.bind in the activity's
 * onCreate creates this binding, so the layout must already be set by then, and unbind can succeed
 * only once.
 */
package com.calvivel.bistrozaim.activity.registration;

import android.view.View;
import android.widget.EditText;
import android.widget.ProgressBar;
import android.widget.Switch;

import androidx.appcompat.widget.Toolbar;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.google.android.material.textfield.TextInputLayout;
import com.calvivel.bistrozaim.R;

public class RegistrationPassportActivity_ViewBinding implements Unbinder {
  /**
   * Held only between construction and unbind; null marks the binding as cleared.
   */
  private RegistrationPassportActivity target;

  /**
   * Each lookup throws an IllegalStateException naming the field when the id is missing from
   * source or the view is not of the requested type, so the activity's layout must contain all
   * nineteen ids below.
   */
  public RegistrationPassportActivity_ViewBinding(RegistrationPassportActivity target,
      View source) {
    this.target = target;

    target.toolbar = Utils.findRequiredViewAsType(source, R.id.toolbar, "field 'toolbar'", Toolbar.class);
    target.tilSeries = Utils.findRequiredViewAsType(source, R.id.tilSeries, "field 'tilSeries'", TextInputLayout.class);
    target.tilNumber = Utils.findRequiredViewAsType(source, R.id.tilNumber, "field 'tilNumber'", TextInputLayout.class);
    target.etSeries = Utils.findRequiredViewAsType(source, R.id.etSeries, "field 'etSeries'", EditText.class);
    target.etNumber = Utils.findRequiredViewAsType(source, R.id.etNumber, "field 'etNumber'", EditText.class);
    target.etDateOfReceiving = Utils.findRequiredViewAsType(source, R.id.etDateOfReceiving, "field 'etDateOfReceiving'", EditText.class);
    target.etOwner = Utils.findRequiredViewAsType(source, R.id.etOwner, "field 'etOwner'", EditText.class);
    target.tilDateOfReceiving = Utils.findRequiredViewAsType(source, R.id.tilDateOfReceiving, "field 'tilDateOfReceiving'", TextInputLayout.class);
    target.tilOwner = Utils.findRequiredViewAsType(source, R.id.tilOwner, "field 'tilOwner'", TextInputLayout.class);
    // Cast to the framework Switch, so the layout view with this id must be an
    // android.widget.Switch or a subclass of it.
    target.swNewPassport = Utils.findRequiredViewAsType(source, R.id.swNewPassport, "field 'swNewPassport'", Switch.class);
    target.tilNewPassportNumb = Utils.findRequiredViewAsType(source, R.id.tilNewPassportNumb, "field 'tilNewPassportNumb'", TextInputLayout.class);
    target.tilNewRecNumb = Utils.findRequiredViewAsType(source, R.id.tilNewRecNumb, "field 'tilNewRecNumb'", TextInputLayout.class);
    target.tilNewValidUntil = Utils.findRequiredViewAsType(source, R.id.tilNewValidUntil, "field 'tilNewValidUntil'", TextInputLayout.class);
    target.tilNewOwner = Utils.findRequiredViewAsType(source, R.id.tilNewOwner, "field 'tilNewOwner'", TextInputLayout.class);
    target.etNewPassportNumb = Utils.findRequiredViewAsType(source, R.id.etNewPassportNumb, "field 'etNewPassportNumb'", EditText.class);
    target.etNewRecNumb = Utils.findRequiredViewAsType(source, R.id.etNewRecNumb, "field 'etNewRecNumb'", EditText.class);
    target.etNewValidUntil = Utils.findRequiredViewAsType(source, R.id.etNewValidUntil, "field 'etNewValidUntil'", EditText.class);
    target.etNewOwner = Utils.findRequiredViewAsType(source, R.id.etNewOwner, "field 'etNewOwner'", EditText.class);
    target.pbLoading = Utils.findRequiredViewAsType(source, R.id.pbLoading, "field 'pbLoading'", ProgressBar.class);
  }

  @Override
  public void unbind() {
    RegistrationPassportActivity target = this.target;
    // Copies this.target and clears it first, so a repeated call throws "Bindings already
    // cleared." instead of clearing the fields twice.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    // Afterwards every view field of the activity is null, and code in the activity that reads
    // them after unbind sees null.
    target.toolbar = null;
    target.tilSeries = null;
    target.tilNumber = null;
    target.etSeries = null;
    target.etNumber = null;
    target.etDateOfReceiving = null;
    target.etOwner = null;
    target.tilDateOfReceiving = null;
    target.tilOwner = null;
    target.swNewPassport = null;
    target.tilNewPassportNumb = null;
    target.tilNewRecNumb = null;
    target.tilNewValidUntil = null;
    target.tilNewOwner = null;
    target.etNewPassportNumb = null;
    target.etNewRecNumb = null;
    target.etNewValidUntil = null;
    target.etNewOwner = null;
    target.pbLoading = null;
  }
}
