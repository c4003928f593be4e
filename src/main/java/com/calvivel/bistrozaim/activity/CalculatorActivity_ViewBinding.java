/*
 * Binds CalculatorActivity's view fields to views found by id under a given root, and makes the
 * login button call showLoginDialog through a listener that ignores rapid repeat clicks. Each
 * lookup is required, so a missing view or one of the wrong type makes binding fail. unbind
 * reverses this: it nulls every bound field, removes the listener and refuses to run twice.
 */
package com.calvivel.bistrozaim.activity;

import android.view.View;
import butterknife.ButterKnife;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.SeekBar;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.calvivel.bistrozaim.R;

public class CalculatorActivity_ViewBinding implements Unbinder {
  /**
   * Set to null by unbind, which marks the binding as cleared.
   */
  private CalculatorActivity target;

  /**
   * Kept only so unbind can remove the click listener from it.
   */
  private View loginButtonView;

  public CalculatorActivity_ViewBinding(final CalculatorActivity target, View source) {
    this.target = target;

    View view;
    target.sbLoan = Utils.findRequiredViewAsType(source, R.id.sbLoan, "field 'sbLoan'", SeekBar.class);
    target.sbDays = Utils.findRequiredViewAsType(source, R.id.sbDays, "field 'sbDays'", SeekBar.class);
    target.tvLoanValue = Utils.findRequiredViewAsType(source, R.id.tvLoanValue, "field 'tvLoanValue'", TextView.class);
    target.tvDays = Utils.findRequiredViewAsType(source, R.id.tvDays, "field 'tvDays'", TextView.class);
    target.btnLoanMinus = Utils.findRequiredViewAsType(source, R.id.btnLoanMinus, "field 'btnLoanMinus'", ImageButton.class);
    target.btnLoanPlus = Utils.findRequiredViewAsType(source, R.id.btnLoanPlus, "field 'btnLoanPlus'", ImageButton.class);
    target.btnDaysMinus = Utils.findRequiredViewAsType(source, R.id.btnDaysMinus, "field 'btnDaysMinus'", ImageButton.class);
    target.btnDaysPlus = Utils.findRequiredViewAsType(source, R.id.btnDaysPlus, "field 'btnDaysPlus'", ImageButton.class);
    target.btnGetLoan = Utils.findRequiredViewAsType(source, R.id.btnGetLoan, "field 'btnGetLoan'", Button.class);
    target.tvAction = Utils.findRequiredViewAsType(source, R.id.tvAction, "field 'tvAction'", TextView.class);
    target.tvToPay = Utils.findRequiredViewAsType(source, R.id.tvToPay, "field 'tvToPay'", TextView.class);
    target.tvForOldCustomers = Utils.findRequiredViewAsType(source, R.id.tvForOldCustomers, "field 'tvForOldCustomers'", TextView.class);
    target.pbLoading = Utils.findRequiredViewAsType(source, R.id.pbLoading, "field 'pbLoading'", ProgressBar.class);
    target.tvRegistration = Utils.findRequiredViewAsType(source, R.id.tvRegistration, "field 'tvRegistration'", TextView.class);
    target.tvDateToPay = Utils.findRequiredViewAsType(source, R.id.tvDateToPay, "field 'tvDateToPay'", TextView.class);
    target.tvCommissionVal = Utils.findRequiredViewAsType(source, R.id.tvCommissionVal, "field 'tvCommissionVal'", TextView.class);
    target.llDiscount = Utils.findRequiredViewAsType(source, R.id.llDiscount, "field 'llDiscount'", LinearLayout.class);
    view = Utils.findRequiredView(source, R.id.btnLogin, "method 'showLoginDialog'");
    loginButtonView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.showLoginDialog();
      }
    });
  }

  @Override
  public void unbind() {
    CalculatorActivity target = this.target;
    // A second unbind finds target already null and throws.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.sbLoan = null;
    target.sbDays = null;
    target.tvLoanValue = null;
    target.tvDays = null;
    target.btnLoanMinus = null;
    target.btnLoanPlus = null;
    target.btnDaysMinus = null;
    target.btnDaysPlus = null;
    target.btnGetLoan = null;
    target.tvAction = null;
    target.tvToPay = null;
    target.tvForOldCustomers = null;
    target.pbLoading = null;
    target.tvRegistration = null;
    target.tvDateToPay = null;
    target.tvCommissionVal = null;
    target.llDiscount = null;

    // Removing the listener keeps the detached view from calling back into the activity.
    loginButtonView.setOnClickListener(null);
    loginButtonView = null;
  }
}
