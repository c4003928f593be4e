/*
 * Connects LoanFragment's layout views to its fields when ButterKnife.bind runs in onCreateView,
 * and clears them again when BaseFragment.onDestroyView calls unbind. Only the containers,
 * buttons, checkbox, icon, toolbar and refresh frame are bound here; the row text views such as
 * tvLoanSum are looked up inside ll1 to ll5 by the fragment itself.
 */
package com.calvivel.bistrozaim.fragment;

import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.appcompat.widget.Toolbar;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.calvivel.bistrozaim.R;

import in.srain.cube.views.ptr.PtrFrameLayout;

public class LoanFragment_ViewBinding implements Unbinder {
  private LoanFragment target;

  /**
   * Each lookup throws when its id is missing from the layout or the view has another type, so the
   * inflated layout must contain all thirteen views.
   */
  public LoanFragment_ViewBinding(LoanFragment target, View source) {
    this.target = target;
    target.toolbar = Utils.findRequiredViewAsType(source, R.id.toolbar, "field 'toolbar'", Toolbar.class);
    target.ll1 = Utils.findRequiredViewAsType(source, R.id.ll1, "field 'll1'", LinearLayout.class);
    target.ll2 = Utils.findRequiredViewAsType(source, R.id.ll2, "field 'll2'", LinearLayout.class);
    target.ll3 = Utils.findRequiredViewAsType(source, R.id.ll3, "field 'll3'", LinearLayout.class);
    target.ivCalendar = Utils.findRequiredViewAsType(source, R.id.ivCalendar, "field 'ivCalendar'", ImageView.class);
    target.ll4 = Utils.findRequiredViewAsType(source, R.id.ll4, "field 'll4'", LinearLayout.class);
    target.ll5 = Utils.findRequiredViewAsType(source, R.id.ll5, "field 'll5'", LinearLayout.class);
    target.btnAdditionCredit = Utils.findRequiredViewAsType(source, R.id.btnAdditionCredit, "field 'btnAdditionCredit'", Button.class);
    target.cbAutolongation = Utils.findRequiredViewAsType(source, R.id.cbAutolongation, "field 'cbAutolongation'", CheckBox.class);
    target.tvCurrentLoan = Utils.findRequiredViewAsType(source, R.id.tvCurrentLoan, "field 'tvCurrentLoan'", TextView.class);
    target.btnRepayLoan = Utils.findRequiredViewAsType(source, R.id.btnRepayLoan, "field 'btnRepayLoan'", Button.class);
    // The field name differs from the layout id: ptrFrame is bound to inner_ptr.
    target.ptrFrame = Utils.findRequiredViewAsType(source, R.id.inner_ptr, "field 'ptrFrame'", PtrFrameLayout.class);
    target.btnProlong = Utils.findRequiredViewAsType(source, R.id.btnProlong, "field 'btnProlong'", Button.class);
  }

  @Override
  public void unbind() {
    LoanFragment target = this.target;
    // A repeated unbind throws because target is set to null by the first call; the row text views
    // that the fragment looks up itself are not cleared here.
    if(target == null) {
      throw new IllegalStateException("Bindings already cleared.");
    } else {
      this.target = null;
      target.toolbar = null;
      target.ll1 = null;
      target.ll2 = null;
      target.ll3 = null;
      target.ivCalendar = null;
      target.ll4 = null;
      target.ll5 = null;
      target.btnAdditionCredit = null;
      target.cbAutolongation = null;
      target.tvCurrentLoan = null;
      target.btnRepayLoan = null;
      target.ptrFrame = null;
      target.btnProlong = null;
    }
  }
}
