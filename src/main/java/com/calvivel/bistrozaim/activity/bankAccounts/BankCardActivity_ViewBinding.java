/*
 * Connects BankCardActivity's view fields to views in its layout and clears them again. The
 * constructor looks up each id in source and fails if a view is missing or has the wrong type.
 * unbind sets the same five fields back to null.
 */
package com.calvivel.bistrozaim.activity.bankAccounts;

import android.view.View;
import android.widget.Button;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.appcompat.widget.Toolbar;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.calvivel.bistrozaim.R;

public class BankCardActivity_ViewBinding implements Unbinder {
  private BankCardActivity target;

  public BankCardActivity_ViewBinding(BankCardActivity target, View source) {
    this.target = target;

    target.toolbar = Utils.findRequiredViewAsType(source, R.id.toolbar, "field 'toolbar'", Toolbar.class);
    target.tvDescription = Utils.findRequiredViewAsType(source, R.id.tvDescription, "field 'tvDescription'", TextView.class);
    target.recyclerView = Utils.findRequiredViewAsType(source, R.id.recyclerView, "field 'recyclerView'", RecyclerView.class);
    target.btnAddBankAccount = Utils.findRequiredViewAsType(source, R.id.btnAddBankAccount, "field 'btnAddBankAccount'", Button.class);
    target.pbLoading = Utils.findRequiredViewAsType(source, R.id.pbLoading, "field 'pbLoading'", ProgressBar.class);
  }

  @Override
  public void unbind() {
    BankCardActivity target = this.target;
    // A second unbind finds target already null and throws instead of clearing the fields twice.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    // Dropping target first means this binding no longer holds the activity.
    this.target = null;

    target.toolbar = null;
    target.tvDescription = null;
    target.recyclerView = null;
    target.btnAddBankAccount = null;
    target.pbLoading = null;
  }
}
