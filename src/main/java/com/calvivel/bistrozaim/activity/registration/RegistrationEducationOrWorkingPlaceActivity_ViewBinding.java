/*
 * Connects RegistrationEducationOrWorkingPlaceActivity to its layout's views through Butter Knife.
 * The constructor finds each required view by id, checks its class and stores it in the activity
 * field of the same name. unbind nulls the stored target first and then each bound field. The
 * fields cover the working place container, the organization name and start date inputs, a
 * progress bar, three spinners, and two text views.
 */
package com.calvivel.bistrozaim.activity.registration;

import android.view.View;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.Spinner;
import android.widget.TextView;

import androidx.appcompat.widget.Toolbar;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.google.android.material.textfield.TextInputLayout;
import com.satsuware.usefulviews.LabelledSpinner;
import com.calvivel.bistrozaim.R;

public class RegistrationEducationOrWorkingPlaceActivity_ViewBinding implements Unbinder {
  private RegistrationEducationOrWorkingPlaceActivity target;

  public RegistrationEducationOrWorkingPlaceActivity_ViewBinding(
      RegistrationEducationOrWorkingPlaceActivity target, View source) {
    // Kept until unbind; a null here later means the bindings are already cleared.
    this.target = target;

    // A missing id, or a view of the wrong class, makes findRequiredViewAsType throw
    // IllegalStateException, naming the quoted field.
    target.toolbar = Utils.findRequiredViewAsType(source, R.id.toolbar, "field 'toolbar'", Toolbar.class);
    target.llWorkingPlace = Utils.findRequiredViewAsType(source, R.id.llWorkingPlace, "field 'llWorkingPlace'", LinearLayout.class);
    target.tilOrganizationName = Utils.findRequiredViewAsType(source, R.id.tilOrganizationName, "field 'tilOrganizationName'", TextInputLayout.class);
    target.etDateStart = Utils.findRequiredViewAsType(source, R.id.etDateStart, "field 'etDateStart'", EditText.class);
    target.etOrganizationName = Utils.findRequiredViewAsType(source, R.id.etOrganizationName, "field 'etOrganizationName'", EditText.class);
    target.tilDateStart = Utils.findRequiredViewAsType(source, R.id.tilDateStart, "field 'tilDateStart'", TextInputLayout.class);
    target.pbLoading = Utils.findRequiredViewAsType(source, R.id.pbLoading, "field 'pbLoading'", ProgressBar.class);
    // spActivityType and lsCompanyType must be LabelledSpinner views, while spEducationType below
    // must be a plain Spinner. The layout has to match each type.
    target.spActivityType = Utils.findRequiredViewAsType(source, R.id.spActivityType, "field 'spActivityType'", LabelledSpinner.class);
    target.lsCompanyType = Utils.findRequiredViewAsType(source, R.id.lsCompanyType, "field 'lsCompanyType'", LabelledSpinner.class);
    target.spEducationType = Utils.findRequiredViewAsType(source, R.id.spEducationType, "field 'spEducationType'", Spinner.class);
    // tvErrorText and tvLabelText are plain TextViews bound by id. Nothing here sets their text.
    target.tvErrorText = Utils.findRequiredViewAsType(source, R.id.tvErrorText, "field 'tvErrorText'", TextView.class);
    target.tvLabelText = Utils.findRequiredViewAsType(source, R.id.tvLabelText, "field 'tvLabelText'", TextView.class);
  }

  @Override
  public void unbind() {
    RegistrationEducationOrWorkingPlaceActivity target = this.target;
    // A second unbind call reaches this throw, because the first call has already set target to
    // null.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    // All twelve fields bound above are set to null, so the activity holds no views after unbind.
    target.toolbar = null;
    target.llWorkingPlace = null;
    target.tilOrganizationName = null;
    target.etDateStart = null;
    target.etOrganizationName = null;
    target.tilDateStart = null;
    target.pbLoading = null;
    target.spActivityType = null;
    target.lsCompanyType = null;
    target.spEducationType = null;
    target.tvErrorText = null;
    target.tvLabelText = null;
  }
}
