/*
 * Binds the views of RegistrationSocialActivity to its package-visible fields and clears them
 * again. The constructor looks each view up by id in the given root, and unbind nulls the same
 * fields and drops the target, so it can succeed only once per binding.
 */
package com.calvivel.bistrozaim.activity.registration;

import android.view.View;
import android.widget.EditText;
import android.widget.ProgressBar;

import androidx.appcompat.widget.Toolbar;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.google.android.material.textfield.TextInputLayout;
import com.calvivel.bistrozaim.R;

public class RegistrationSocialActivity_ViewBinding implements Unbinder {
  private RegistrationSocialActivity target;

  /**
   * Utils.findRequiredViewAsType throws IllegalStateException when a view with the id is missing
   * or has another type, naming the field in the message, so the layout must contain all eight
   * views.
   */
  public RegistrationSocialActivity_ViewBinding(RegistrationSocialActivity target, View source) {
    this.target = target;

    target.toolbar = Utils.findRequiredViewAsType(source, R.id.toolbar, "field 'toolbar'", Toolbar.class);
    target.tilActionType = Utils.findRequiredViewAsType(source, R.id.tilActionType, "field 'tilActionType'", TextInputLayout.class);
    target.tilIncome = Utils.findRequiredViewAsType(source, R.id.tilIncome, "field 'tilIncome'", TextInputLayout.class);
    target.tilFamily = Utils.findRequiredViewAsType(source, R.id.tilFamily, "field 'tilFamily'", TextInputLayout.class);
    target.etActionType = Utils.findRequiredViewAsType(source, R.id.etActionType, "field 'etActionType'", EditText.class);
    target.etIncome = Utils.findRequiredViewAsType(source, R.id.etIncome, "field 'etIncome'", EditText.class);
    target.etFamily = Utils.findRequiredViewAsType(source, R.id.etFamily, "field 'etFamily'", EditText.class);
    target.pbLoading = Utils.findRequiredViewAsType(source, R.id.pbLoading, "field 'pbLoading'", ProgressBar.class);
  }

  @Override
  public void unbind() {
    RegistrationSocialActivity target = this.target;
    // A second unbind call fails here, because the first one set target to null.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.toolbar = null;
    target.tilActionType = null;
    target.tilIncome = null;
    target.tilFamily = null;
    target.etActionType = null;
    target.etIncome = null;
    target.etFamily = null;
    target.pbLoading = null;
  }
}
