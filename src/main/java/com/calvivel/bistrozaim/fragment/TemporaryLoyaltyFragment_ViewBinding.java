/*
 * Binds the loyalty fragment's toolbar and five text views from an inflated view and clears those
 * fields on unbind. The constructor does every lookup at once, and unbind may run only once per
 * instance.
 */
package com.calvivel.bistrozaim.fragment;

import android.view.View;
import android.widget.TextView;

import androidx.appcompat.widget.Toolbar;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.calvivel.bistrozaim.R;

public class TemporaryLoyaltyFragment_ViewBinding implements Unbinder {
  private TemporaryLoyaltyFragment target;

  public TemporaryLoyaltyFragment_ViewBinding(TemporaryLoyaltyFragment target, View source) {
    this.target = target;

    // Each lookup throws if the id is missing or the view has another type, so the layout must
    // contain all six ids.
    target.toolbar = Utils.findRequiredViewAsType(source, R.id.toolbar, "field 'toolbar'", Toolbar.class);
    target.tvBonusesCnt = Utils.findRequiredViewAsType(source, R.id.tvBonusesCnt, "field 'tvBonusesCnt'", TextView.class);
    target.textView8 = Utils.findRequiredViewAsType(source, R.id.textView8, "field 'textView8'", TextView.class);
    target.textView9 = Utils.findRequiredViewAsType(source, R.id.textView9, "field 'textView9'", TextView.class);
    target.textView10 = Utils.findRequiredViewAsType(source, R.id.textView10, "field 'textView10'", TextView.class);
    target.textView11 = Utils.findRequiredViewAsType(source, R.id.textView11, "field 'textView11'", TextView.class);
  }

  @Override
  public void unbind() {
    TemporaryLoyaltyFragment target = this.target;
    // A second unbind throws, because the first one set target to null.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.toolbar = null;
    target.tvBonusesCnt = null;
    target.textView8 = null;
    target.textView9 = null;
    target.textView10 = null;
    target.textView11 = null;
  }
}
