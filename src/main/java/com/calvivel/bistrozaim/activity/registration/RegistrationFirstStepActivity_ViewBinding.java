/*
 * Connects the registration first-step activity to its layout. The constructor looks up each
 * widget by resource id under the given root view and stores it in a package-visible field of the
 * activity, and unbind later clears those fields. The constructor must run after the layout is
 * inflated, because every lookup is required and fails on a missing view. The binding keeps its
 * own reference to the activity only until unbind, which can succeed just once.
 */
package com.calvivel.bistrozaim.activity.registration;

import android.view.View;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.appcompat.widget.Toolbar;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.facebook.login.widget.LoginButton;
import com.google.android.material.textfield.TextInputLayout;
import com.calvivel.bistrozaim.R;

public class RegistrationFirstStepActivity_ViewBinding implements Unbinder {
  /**
   * Activity whose fields are filled in. unbind sets it to null, and that null is how a second
   * unbind call is detected.
   */
  private RegistrationFirstStepActivity target;

  /**
   * source must be the root that already holds every id used below. findRequiredViewAsType looks
   * each id up under it and casts the view to the given class. When the view is absent or of
   * another type, it throws an IllegalStateException that quotes the field description, so a
   * failure stops construction part way with the earlier fields already set.
   */
  public RegistrationFirstStepActivity_ViewBinding(RegistrationFirstStepActivity target, View source) {
    this.target = target;

    // The third argument only feeds the error message; the id in the second argument alone decides
    // which view is fetched into each field.
    target.etEmail = Utils.findRequiredViewAsType(source, R.id.etEmail, "field 'etEmail'", EditText.class);
    target.tilEmail = Utils.findRequiredViewAsType(source, R.id.tilEmail, "field 'tilEmail'", TextInputLayout.class);
    target.etPassword = Utils.findRequiredViewAsType(source, R.id.etPassword, "field 'etPassword'", EditText.class);
    target.tilPassword = Utils.findRequiredViewAsType(source, R.id.tilPassword, "field 'tilPassword'", TextInputLayout.class);
    target.tilPasswordConfirm = Utils.findRequiredViewAsType(source, R.id.tilPasswordConfirm, "field 'tilPasswordConfirm'", TextInputLayout.class);
    target.etPasswordConfirm = Utils.findRequiredViewAsType(source, R.id.etPasswordConfirm, "field 'etPasswordConfirm'", EditText.class);
    target.toolbar = Utils.findRequiredViewAsType(source, R.id.toolbar, "field 'toolbar'", Toolbar.class);
    target.tilName = Utils.findRequiredViewAsType(source, R.id.tilDate, "field 'tilName'", TextInputLayout.class);
    target.etName = Utils.findRequiredViewAsType(source, R.id.etDate, "field 'etName'", EditText.class);
    target.etPatronymic = Utils.findRequiredViewAsType(source, R.id.etBonuses, "field 'etPatronymic'", EditText.class);
    target.tilPatronymic = Utils.findRequiredViewAsType(source, R.id.tilBonuses, "field 'tilPatronymic'", TextInputLayout.class);
    target.tilSurname = Utils.findRequiredViewAsType(source, R.id.tilContact, "field 'tilSurname'", TextInputLayout.class);
    target.etSurname = Utils.findRequiredViewAsType(source, R.id.etContact, "field 'etSurname'", EditText.class);
    target.etPhone = Utils.findRequiredViewAsType(source, R.id.etStatus, "field 'etPhone'", EditText.class);
    target.tilPhone = Utils.findRequiredViewAsType(source, R.id.tilLogin, "field 'tilPhone'", TextInputLayout.class);
    target.tilBirthday = Utils.findRequiredViewAsType(source, R.id.tilBirthday, "field 'tilBirthday'", TextInputLayout.class);
    target.tilSex = Utils.findRequiredViewAsType(source, R.id.tilSex, "field 'tilSex'", TextInputLayout.class);
    target.etSex = Utils.findRequiredViewAsType(source, R.id.etSex, "field 'etSex'", EditText.class);
    target.etBirthday = Utils.findRequiredViewAsType(source, R.id.etBirthday, "field 'etBirthday'", EditText.class);
    target.cbSpam = Utils.findRequiredViewAsType(source, R.id.cbSpam, "field 'cbSpam'", CheckBox.class);
    target.tvLogin = Utils.findRequiredViewAsType(source, R.id.tvLogin, "field 'tvLogin'", TextView.class);
    target.pbLoading = Utils.findRequiredViewAsType(source, R.id.pbLoading, "field 'pbLoading'", ProgressBar.class);
    target.cbConfirm = Utils.findRequiredViewAsType(source, R.id.cbConfirm, "field 'cbConfirm'", CheckBox.class);
    target.tvThermsAndConditions = Utils.findRequiredViewAsType(source, R.id.tvThermsAndConditions, "field 'tvThermsAndConditions'", TextView.class);
    target.llTermsConfirm = Utils.findRequiredViewAsType(source, R.id.llTermsConfirm, "field 'llTermsConfirm'", LinearLayout.class);
    // The view with this id is cast to the Facebook SDK LoginButton, so in the layout it must be
    // that widget or a subclass of it.
    target.fbLoginButton = Utils.findRequiredViewAsType(source, R.id.fbLoginButton, "field 'fbLoginButton'", LoginButton.class);
    target.tvFacebookDescr = Utils.findRequiredViewAsType(source, R.id.tvFacebookDescr, "field 'tvFacebookDescr'", TextView.class);
    target.ivArrow = Utils.findRequiredViewAsType(source, R.id.ivArrow, "field 'ivArrow'", ImageView.class);
    target.llGlobalLayout = Utils.findRequiredViewAsType(source, R.id.llGlobalLayout, "field 'llGlobalLayout'", LinearLayout.class);
    target.tilInn = Utils.findRequiredViewAsType(source, R.id.tilInn, "field 'tilInn'", TextInputLayout.class);
    target.tvPersonalInfo = Utils.findRequiredViewAsType(source, R.id.tvPersonalInfo, "field 'tvPersonalInfo'", TextView.class);
    target.etInn = Utils.findRequiredViewAsType(source, R.id.etInn, "field 'etInn'", EditText.class);
  }

  @Override
  public void unbind() {
    // Reads target into a local before clearing the field, so the nulling below can still reach
    // the activity. A second call finds the field already null and throws instead of silently
    // doing nothing.
    RegistrationFirstStepActivity target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    // Every view field set by the constructor is reset here, so the activity holds no view
    // references after unbind, and code that reads these fields afterwards gets null.
    target.etEmail = null;
    target.tilEmail = null;
    target.etPassword = null;
    target.tilPassword = null;
    target.tilPasswordConfirm = null;
    target.etPasswordConfirm = null;
    target.toolbar = null;
    target.tilName = null;
    target.etName = null;
    target.etPatronymic = null;
    target.tilPatronymic = null;
    target.tilSurname = null;
    target.etSurname = null;
    target.etPhone = null;
    target.tilPhone = null;
    target.tilBirthday = null;
    target.tilSex = null;
    target.etSex = null;
    target.etBirthday = null;
    target.cbSpam = null;
    target.tvLogin = null;
    target.pbLoading = null;
    target.cbConfirm = null;
    target.tvThermsAndConditions = null;
    target.llTermsConfirm = null;
    target.fbLoginButton = null;
    target.tvFacebookDescr = null;
    target.ivArrow = null;
    target.llGlobalLayout = null;
    target.tilInn = null;
    target.tvPersonalInfo = null;
    target.etInn = null;
  }
}
