/*
 * Connects RegistrationApplyActivity to the views of its layout through Butter Knife. The
 * constructor resolves each id in source, checks the view's class and assigns it to the activity
 * field of the same name. unbind clears the stored target and then nulls each of those fields. The
 * views include toolbar and text views, LinearLayout containers, image buttons, two SeekBars, a
 * checkbox, a button, a LabelledSpinner, and region and outlet inputs. All of them are required,
 * so the layout must define every id with a compatible view class.
 */
package com.calvivel.bistrozaim.activity.registration;

import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.SeekBar;
import android.widget.TextView;

import androidx.appcompat.widget.Toolbar;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.google.android.material.textfield.TextInputLayout;
import com.satsuware.usefulviews.LabelledSpinner;
import com.calvivel.bistrozaim.R;

public class RegistrationApplyActivity_ViewBinding implements Unbinder {
  /**
   * Non-null until unbind; a second unbind sees null and throws instead of clearing the fields
   * again.
   */
  private RegistrationApplyActivity target;

  /**
   * source must already hold the inflated layout. Lookups run in the order written, so a missing
   * id stops binding partway, with the earlier fields already assigned.
   */
  public RegistrationApplyActivity_ViewBinding(RegistrationApplyActivity target, View source) {
    this.target = target;

    // If the id is not found, or the view found is not a Toolbar, findRequiredViewAsType throws
    // IllegalStateException, with the quoted field text in the message.
    target.toolbar = Utils.findRequiredViewAsType(source, R.id.toolbar, "field 'toolbar'", Toolbar.class);
    target.tvAction = Utils.findRequiredViewAsType(source, R.id.tvAction, "field 'tvAction'", TextView.class);
    target.tvValue = Utils.findRequiredViewAsType(source, R.id.tvValue, "field 'tvValue'", TextView.class);
    target.tvChange = Utils.findRequiredViewAsType(source, R.id.tvChange, "field 'tvChange'", TextView.class);
    target.llDiscount = Utils.findRequiredViewAsType(source, R.id.llDiscount, "field 'llDiscount'", LinearLayout.class);
    target.llCalculator = Utils.findRequiredViewAsType(source, R.id.llCalculator, "field 'llCalculator'", LinearLayout.class);
    target.llContainer = Utils.findRequiredViewAsType(source, R.id.llContainer, "field 'llContainer'", LinearLayout.class);
    target.ivBackArrow = Utils.findRequiredViewAsType(source, R.id.ivBackArrow, "field 'ivBackArrow'", ImageView.class);
    target.tvLoanValue = Utils.findRequiredViewAsType(source, R.id.tvLoanValue, "field 'tvLoanValue'", TextView.class);
    target.tvDays = Utils.findRequiredViewAsType(source, R.id.tvDays, "field 'tvDays'", TextView.class);
    // The four ImageButton fields and the two SeekBar fields below are bound by id only. No click
    // or change listeners are attached here.
    target.btnLoanMinus = Utils.findRequiredViewAsType(source, R.id.btnLoanMinus, "field 'btnLoanMinus'", ImageButton.class);
    target.btnLoanPlus = Utils.findRequiredViewAsType(source, R.id.btnLoanPlus, "field 'btnLoanPlus'", ImageButton.class);
    target.btnDaysMinus = Utils.findRequiredViewAsType(source, R.id.btnDaysMinus, "field 'btnDaysMinus'", ImageButton.class);
    target.btnDaysPlus = Utils.findRequiredViewAsType(source, R.id.btnDaysPlus, "field 'btnDaysPlus'", ImageButton.class);
    target.sbLoan = Utils.findRequiredViewAsType(source, R.id.sbLoan, "field 'sbLoan'", SeekBar.class);
    target.sbDays = Utils.findRequiredViewAsType(source, R.id.sbDays, "field 'sbDays'", SeekBar.class);
    target.tvForOldCustomers = Utils.findRequiredViewAsType(source, R.id.tvForOldCustomers, "field 'tvForOldCustomers'", TextView.class);
    target.pbLoading = Utils.findRequiredViewAsType(source, R.id.pbLoading, "field 'pbLoading'", ProgressBar.class);
    target.tvToPay = Utils.findRequiredViewAsType(source, R.id.tvToPay, "field 'tvToPay'", TextView.class);
    target.tvDateToPay = Utils.findRequiredViewAsType(source, R.id.tvDateToPay, "field 'tvDateToPay'", TextView.class);
    target.tvLoanValueExist = Utils.findRequiredViewAsType(source, R.id.tvLoanValueExist, "field 'tvLoanValueExist'", TextView.class);
    target.tvDaysExist = Utils.findRequiredViewAsType(source, R.id.tvDaysExist, "field 'tvDaysExist'", TextView.class);
    target.ivProfile = Utils.findRequiredViewAsType(source, R.id.ivProfile, "field 'ivProfile'", ImageView.class);
    target.btnCreate = Utils.findRequiredViewAsType(source, R.id.btnCreate, "field 'btnCreate'", Button.class);
    // The checkbox and the terms text view are bound by the ids written here, which must match the
    // layout exactly.
    target.cbConfirm = Utils.findRequiredViewAsType(source, R.id.cbConfirm, "field 'cbConfirm'", CheckBox.class);
    target.tvThermsAndConditions = Utils.findRequiredViewAsType(source, R.id.tvThermsAndConditions, "field 'tvThermsAndConditions'", TextView.class);
    // spCards must be a com.satsuware.usefulviews.LabelledSpinner in the layout. A plain Spinner
    // under this id would fail the type check.
    target.spCards = Utils.findRequiredViewAsType(source, R.id.spCards, "field 'spCards'", LabelledSpinner.class);
    // Only region and outlet have TextInputLayout wrappers bound, each paired with an EditText.
    target.tilRegion = Utils.findRequiredViewAsType(source, R.id.tilRegion, "field 'tilRegion'", TextInputLayout.class);
    target.tilOutlet = Utils.findRequiredViewAsType(source, R.id.tilOutlet, "field 'tilOutlet'", TextInputLayout.class);
    target.etOutlet = Utils.findRequiredViewAsType(source, R.id.etOutlet, "field 'etOutlet'", EditText.class);
    target.etRegion = Utils.findRequiredViewAsType(source, R.id.etRegion, "field 'etRegion'", EditText.class);
    target.tvBonuses = Utils.findRequiredViewAsType(source, R.id.tvBonuses, "field 'tvBonuses'", TextView.class);
    target.tvBonusesVal = Utils.findRequiredViewAsType(source, R.id.tvBonusesVal, "field 'tvBonusesVal'", TextView.class);
    target.ivArrowCollapse = Utils.findRequiredViewAsType(source, R.id.ivArrowCollapse, "field 'ivArrowCollapse'", ImageView.class);
  }

  @Override
  public void unbind() {
    // Reads target into a local so the field can be nulled before the views are released.
    RegistrationApplyActivity target = this.target;
    // Guards against a double unbind: the first call sets this.target to null, so a second call
    // always lands here.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    // Every field assigned in the constructor is nulled here, so the activity keeps no references
    // to the views after unbind.
    target.toolbar = null;
    target.tvAction = null;
    target.tvValue = null;
    target.tvChange = null;
    target.llDiscount = null;
    target.llCalculator = null;
    target.llContainer = null;
    target.ivBackArrow = null;
    target.tvLoanValue = null;
    target.tvDays = null;
    target.btnLoanMinus = null;
    target.btnLoanPlus = null;
    target.btnDaysMinus = null;
    target.btnDaysPlus = null;
    target.sbLoan = null;
    target.sbDays = null;
    target.tvForOldCustomers = null;
    target.pbLoading = null;
    target.tvToPay = null;
    target.tvDateToPay = null;
    target.tvLoanValueExist = null;
    target.tvDaysExist = null;
    target.ivProfile = null;
    target.btnCreate = null;
    target.cbConfirm = null;
    target.tvThermsAndConditions = null;
    target.spCards = null;
    target.tilRegion = null;
    target.tilOutlet = null;
    target.etOutlet = null;
    target.etRegion = null;
    target.tvBonuses = null;
    target.tvBonusesVal = null;
    target.ivArrowCollapse = null;
  }
}
