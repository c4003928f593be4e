package com.calvivel.bistrozaim.activity;

import android.view.View;
import android.widget.EditText;
import android.widget.ProgressBar;

import androidx.appcompat.widget.Toolbar;

import butterknife.Unbinder;
import butterknife.c.c_2;

import com.google.android.material.textfield.TextInputLayout;
import com.calvivel.bistrozaim.R;

public class ResetPasswordActivity_ViewBinding implements Unbinder {
  private ResetPasswordActivity target;

  public ResetPasswordActivity_ViewBinding(ResetPasswordActivity target, View source) {
    this.target = target;

    target.toolbar = c_2.b(source, R.id.toolbar, "field 'toolbar'", Toolbar.class);
    target.pbLoading = c_2.b(source, R.id.pbLoading, "field 'pbLoading'", ProgressBar.class);
    target.etPassword = c_2.b(source, R.id.etPassword, "field 'etPassword'", EditText.class);
    target.tilPassword = c_2.b(source, R.id.tilPassword, "field 'tilPassword'", TextInputLayout.class);
    target.etPasswordConfirm = c_2.b(source, R.id.etPasswordConfirm, "field 'etPasswordConfirm'", EditText.class);
    target.tilPasswordConfirm = c_2.b(source, R.id.tilPasswordConfirm, "field 'tilPasswordConfirm'", TextInputLayout.class);
  }

  @Override
  public void unbind() {
    ResetPasswordActivity target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.toolbar = null;
    target.pbLoading = null;
    target.etPassword = null;
    target.tilPassword = null;
    target.etPasswordConfirm = null;
    target.tilPasswordConfirm = null;
  }
}
