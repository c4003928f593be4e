/*
 * Connects the four TextView fields of an InviteFriendAdapter.MyViewHolder to the child views with
 * matching ids inside a row view, and later clears them. The constructor does the lookups, and
 * unbind drops the holder reference along with every field.
 */
package com.calvivel.bistrozaim.inviteFriend;

import android.view.View;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.calvivel.bistrozaim.R;

public class InviteFriendAdapter$MyViewHolder_ViewBinding implements Unbinder {
    private InviteFriendAdapter.MyViewHolder target;

    public InviteFriendAdapter$MyViewHolder_ViewBinding(InviteFriendAdapter.MyViewHolder target, View source) {
        this.target = target;

        // Each lookup throws if the id is missing from source or is not a TextView. The quoted
        // field name appears in that error.
        target.etContact = Utils.findRequiredViewAsType(source, R.id.etContact, "field 'etContact'", TextView.class);
        target.etBonuses = Utils.findRequiredViewAsType(source, R.id.etBonuses, "field 'etBonuses'", TextView.class);
        target.etDate = Utils.findRequiredViewAsType(source, R.id.etDate, "field 'etDate'", TextView.class);
        target.etStatus = Utils.findRequiredViewAsType(source, R.id.etStatus, "field 'etStatus'", TextView.class);
    }

    @Override
    public void unbind() {
        InviteFriendAdapter.MyViewHolder target = this.target;
        // Unbind works only once, because the first call nulls target and a second call then
        // throws.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        target.etContact = null;
        target.etBonuses = null;
        target.etDate = null;
        target.etStatus = null;
    }
}
