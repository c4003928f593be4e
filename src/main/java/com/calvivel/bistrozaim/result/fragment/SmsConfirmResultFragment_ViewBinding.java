/*
 * Fills the five view fields of a SmsConfirmResultFragment, including its PDF viewer and SMS code
 * view, with views found by id. Any missing id or wrong view type throws while binding. unbind
 * nulls the fields so the fragment drops its views, and a second call throws because target is
 * already null.
 */
package com.calvivel.bistrozaim.result.fragment;

import android.view.View;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.github.barteksc.pdfviewer.PDFView;
import com.calvivel.bistrozaim.R;
import com.calvivel.bistrozaim.ui.smsView.SmsCodeView;

public class SmsConfirmResultFragment_ViewBinding implements Unbinder {
  private SmsConfirmResultFragment target;

  public SmsConfirmResultFragment_ViewBinding(SmsConfirmResultFragment target, View source) {
    this.target = target;

    // The string names the field in the exception thrown when the lookup fails.
    target.tvSendSmsAgain = Utils.findRequiredViewAsType(source, R.id.tvSendSmsAgain, "field 'tvSendSmsAgain'", TextView.class);
    target.tvNotSms = Utils.findRequiredViewAsType(source, R.id.tvNotSms, "field 'tvNotSms'", TextView.class);
    target.tvDescription = Utils.findRequiredViewAsType(source, R.id.tvDescription, "field 'tvDescription'", TextView.class);
    target.pdfView = Utils.findRequiredViewAsType(source, R.id.pdfView, "field 'pdfView'", PDFView.class);
    target.smsCodeView = Utils.findRequiredViewAsType(source, R.id.smsCodeView, "field 'smsCodeView'", SmsCodeView.class);
  }

  @Override
  public void unbind() {
    // A local copy lets this.target be nulled before the fields are cleared.
    SmsConfirmResultFragment target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.tvSendSmsAgain = null;
    target.tvNotSms = null;
    target.tvDescription = null;
    target.pdfView = null;
    target.smsCodeView = null;
  }
}
