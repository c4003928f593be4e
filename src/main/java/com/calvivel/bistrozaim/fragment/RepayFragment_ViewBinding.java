/*
 * Connects each view field of a RepayFragment to the view with the matching id in the inflated
 * layout, and clears those fields again. The constructor runs when RepayFragment calls
 * ButterKnife.bind. Every lookup is required and typed, so a missing id or a wrong view class
 * fails binding at once with a message that names the field. unbind may run only once after
 * binding.
 */
package com.calvivel.bistrozaim.fragment;

import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.google.android.material.textfield.TextInputLayout;
import com.satsuware.usefulviews.LabelledSpinner;
import com.calvivel.bistrozaim.R;

public class RepayFragment_ViewBinding implements Unbinder {
  /**
   * Non-null from construction until unbind; null marks the bindings as already cleared.
   */
  private RepayFragment target;

  public RepayFragment_ViewBinding(RepayFragment target, View source) {
    this.target = target;

    target.tvOrderNumber = Utils.findRequiredViewAsType(source, R.id.tvOrderNumber, "field 'tvOrderNumber'", TextView.class);
    target.spType = Utils.findRequiredViewAsType(source, R.id.spType, "field 'spType'", LabelledSpinner.class);
    target.spCards = Utils.findRequiredViewAsType(source, R.id.spCards, "field 'spCards'", LabelledSpinner.class);
    target.btnAddBankAccount = Utils.findRequiredViewAsType(source, R.id.btnAddBankAccount, "field 'btnAddBankAccount'", Button.class);
    target.spBonuses = Utils.findRequiredViewAsType(source, R.id.spBonuses, "field 'spBonuses'", LabelledSpinner.class);
    target.etBonusesRest = Utils.findRequiredViewAsType(source, R.id.etBonusesRest, "field 'etBonusesRest'", EditText.class);
    target.etSumm = Utils.findRequiredViewAsType(source, R.id.etSumm, "field 'etSumm'", EditText.class);
    target.textInputLayout22 = Utils.findRequiredViewAsType(source, R.id.textInputLayout22, "field 'textInputLayout22'", TextInputLayout.class);
    target.textInputLayout2 = Utils.findRequiredViewAsType(source, R.id.textInputLayout2, "field 'textInputLayout2'", TextInputLayout.class);
    target.tvDescription = Utils.findRequiredViewAsType(source, R.id.tvDescription, "field 'tvDescription'", TextView.class);
    target.ivCopy = Utils.findRequiredViewAsType(source, R.id.ivCopy, "field 'ivCopy'", ImageView.class);
    target.ivCompanyCopy = Utils.findRequiredViewAsType(source, R.id.ivCompanyCopy, "field 'ivCompanyCopy'", ImageView.class);
    target.ivEgrpouCopy = Utils.findRequiredViewAsType(source, R.id.ivEgrpouCopy, "field 'ivEgrpouCopy'", ImageView.class);
    target.ivAccountNumb = Utils.findRequiredViewAsType(source, R.id.ivAccountNumb, "field 'ivAccountNumb'", ImageView.class);
    target.ivMfo = Utils.findRequiredViewAsType(source, R.id.ivMfo, "field 'ivMfo'", ImageView.class);
    // includeBankAccounts is kept as a plain View, so only its presence is checked, not its class.
    target.includeBankAccounts = Utils.findRequiredView(source, R.id.includeBankAccounts, "field 'includeBankAccounts'");
    target.tvCompany = Utils.findRequiredViewAsType(source, R.id.tvCompany, "field 'tvCompany'", TextView.class);
    target.tvEgrpouVal = Utils.findRequiredViewAsType(source, R.id.tvEgrpouVal, "field 'tvEgrpouVal'", TextView.class);
    target.textView12 = Utils.findRequiredViewAsType(source, R.id.textView12, "field 'textView12'", TextView.class);
    target.textView14 = Utils.findRequiredViewAsType(source, R.id.textView14, "field 'textView14'", TextView.class);
    // The only field whose id differs from its name: tvPaymentIssue is bound to the view with id
    // textView15.
    target.tvPaymentIssue = Utils.findRequiredViewAsType(source, R.id.textView15, "field 'tvPaymentIssue'", TextView.class);
  }

  /**
   * Nulls every field set in the constructor, so the fragment drops its references to these views;
   * btnNext is not touched here.
   */
  @Override
  public void unbind() {
    RepayFragment target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    // Clearing target before the fields makes any second unbind call hit the check above and throw
    // IllegalStateException.
    this.target = null;

    target.tvOrderNumber = null;
    target.spType = null;
    target.spCards = null;
    target.btnAddBankAccount = null;
    target.spBonuses = null;
    target.etBonusesRest = null;
    target.etSumm = null;
    target.textInputLayout22 = null;
    target.textInputLayout2 = null;
    target.tvDescription = null;
    target.ivCopy = null;
    target.ivCompanyCopy = null;
    target.ivEgrpouCopy = null;
    target.ivAccountNumb = null;
    target.ivMfo = null;
    target.includeBankAccounts = null;
    target.tvCompany = null;
    target.tvEgrpouVal = null;
    target.textView12 = null;
    target.textView14 = null;
    target.tvPaymentIssue = null;
  }
}
