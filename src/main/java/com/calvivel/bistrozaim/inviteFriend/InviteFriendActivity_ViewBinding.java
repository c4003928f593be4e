/*
 * Looks up the invite screen's six views in an inflated view and assigns them to the activity's
 * fields; unbind clears them and may run only once. A lookup throws when its id is missing or the
 * view has another type.
 */
package com.calvivel.bistrozaim.inviteFriend;

import android.view.View;
import android.widget.EditText;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.appcompat.widget.Toolbar;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.google.android.material.textfield.TextInputLayout;
import com.calvivel.bistrozaim.R;

public class InviteFriendActivity_ViewBinding implements Unbinder {
  private InviteFriendActivity target;

  public InviteFriendActivity_ViewBinding(InviteFriendActivity target, View source) {
    this.target = target;

    // etLogin is bound to the etStatus id, and sentInvites further down to textView30. The layout
    // must keep those ids, not ids named after the fields.
    target.etLogin = Utils.findRequiredViewAsType(source, R.id.etStatus, "field 'etLogin'", EditText.class);
    target.toolbar = Utils.findRequiredViewAsType(source, R.id.toolbar, "field 'toolbar'", Toolbar.class);
    target.pbLoading = Utils.findRequiredViewAsType(source, R.id.pbLoading, "field 'pbLoading'", ProgressBar.class);
    target.tilLogin = Utils.findRequiredViewAsType(source, R.id.tilLogin, "field 'tilLogin'", TextInputLayout.class);
    target.recyclerView = Utils.findRequiredViewAsType(source, R.id.recycler_view, "field 'recyclerView'", RecyclerView.class);
    target.sentInvites = Utils.findRequiredViewAsType(source, R.id.textView30, "field 'sentInvites'", TextView.class);
  }

  @Override
  public void unbind() {
    InviteFriendActivity target = this.target;
    // A second call throws, because the first one set target to null.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.etLogin = null;
    target.toolbar = null;
    target.pbLoading = null;
    target.tilLogin = null;
    target.recyclerView = null;
    target.sentInvites = null;
  }
}
