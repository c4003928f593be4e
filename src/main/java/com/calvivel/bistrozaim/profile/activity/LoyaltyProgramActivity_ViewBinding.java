/*
 * Connects the loyalty screen's six views to the activity's fields. The constructor resolves each
 * view by id within source, checks its class and assigns it. unbind drops the activity reference
 * and sets all six fields to null, so the activity no longer holds the views.
 */
package com.calvivel.bistrozaim.profile.activity;

import android.view.View;
import android.widget.TextView;

import androidx.appcompat.widget.Toolbar;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.calvivel.bistrozaim.R;

public class LoyaltyProgramActivity_ViewBinding implements Unbinder {
    private LoyaltyProgramActivity target;

    public LoyaltyProgramActivity_ViewBinding(LoyaltyProgramActivity target, View source) {
        this.target = target;

        // Each lookup is required: a missing id or a view of the wrong class makes the constructor
        // throw with a message naming the field, e.g. "field 'textView8'".
        target.toolbar = Utils.findRequiredViewAsType(source, R.id.toolbar, "field 'toolbar'", Toolbar.class);
        target.tvBonusesCnt = Utils.findRequiredViewAsType(source, R.id.tvBonusesCnt, "field 'tvBonusesCnt'", TextView.class);
        target.textView8 = Utils.findRequiredViewAsType(source, R.id.textView8, "field 'textView8'", TextView.class);
        target.textView9 = Utils.findRequiredViewAsType(source, R.id.textView9, "field 'textView9'", TextView.class);
        target.textView10 = Utils.findRequiredViewAsType(source, R.id.textView10, "field 'textView10'", TextView.class);
        target.textView11 = Utils.findRequiredViewAsType(source, R.id.textView11, "field 'textView11'", TextView.class);
    }

    @Override
    public void unbind() {
        LoyaltyProgramActivity target = this.target;
        // Calling unbind a second time throws, because target was already set to null by the first
        // call.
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
