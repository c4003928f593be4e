/*
 * Binds LoyaltyFragment's two text views and its button to the layout and clears them on unbind;
 * the button goes into LoyaltyFragment's own btnNext, not the one used by BaseFragment's enable
 * and disable helpers.
 */
package com.calvivel.bistrozaim.fragment;

import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.calvivel.bistrozaim.R;

public class LoyaltyFragment_ViewBinding implements Unbinder {
  private LoyaltyFragment target;

  public LoyaltyFragment_ViewBinding(LoyaltyFragment target, View source) {
    this.target = target;
    // Each lookup throws when its id is missing or the view has another type, and a second unbind
    // throws as well.
    target.tvEquivalent = Utils.findRequiredViewAsType(source, R.id.tvEquivalent, "field 'tvEquivalent'", TextView.class);
    target.tvConditions = Utils.findRequiredViewAsType(source, R.id.tvConditions, "field 'tvConditions'", TextView.class);
    target.btnNext = Utils.findRequiredViewAsType(source, R.id.btnNext, "field 'btnNext'", Button.class);
  }

  @Override
  public void unbind() {
    LoyaltyFragment target = this.target;
    if(target == null) {
      throw new IllegalStateException("Bindings already cleared.");
    } else {
      this.target = null;
      target.tvEquivalent = null;
      target.tvConditions = null;
      target.btnNext = null;
    }
  }
}
