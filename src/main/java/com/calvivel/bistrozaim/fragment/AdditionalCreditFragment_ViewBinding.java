/*
 * Connects AdditionalCreditFragment's view fields to the inflated layout. ButterKnife.bind creates
 * this binder and stores it as the fragment's unbinder, and BaseFragment.onDestroyView calls
 * unbind to drop the references.
 */
package com.calvivel.bistrozaim.fragment;

import android.view.View;
import butterknife.ButterKnife;
import android.widget.Button;
import android.widget.EditText;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.google.android.material.textfield.TextInputLayout;
import com.satsuware.usefulviews.LabelledSpinner;
import com.calvivel.bistrozaim.R;

public class AdditionalCreditFragment_ViewBinding implements Unbinder {
  private AdditionalCreditFragment target;

  public AdditionalCreditFragment_ViewBinding(AdditionalCreditFragment target, View source) {
    this.target = target;
    // Each lookup throws if its id is missing from the layout or the view has another type, so the
    // layout must contain all five views.
    target.etMax = Utils.findRequiredViewAsType(source, R.id.etMax, "field 'etMax'", EditText.class);
    target.btnAddBankAccount = Utils.findRequiredViewAsType(source, R.id.btnAddBankAccount, "field 'btnAddBankAccount'", Button.class);
    target.spCards = Utils.findRequiredViewAsType(source, R.id.spCards, "field 'spCards'", LabelledSpinner.class);
    target.etSumm = Utils.findRequiredViewAsType(source, R.id.etSumm, "field 'etSumm'", EditText.class);
    target.tilSumm = Utils.findRequiredViewAsType(source, R.id.tilSumm, "field 'tilSumm'", TextInputLayout.class);
  }

  @Override
  public void unbind() {
    AdditionalCreditFragment target = this.target;
    // A second unbind throws because target was set to null by the first one.
    if(target == null) {
      throw new IllegalStateException("Bindings already cleared.");
    } else {
      this.target = null;
      target.etMax = null;
      target.btnAddBankAccount = null;
      target.spCards = null;
      target.etSumm = null;
      target.tilSumm = null;
    }
  }
}
