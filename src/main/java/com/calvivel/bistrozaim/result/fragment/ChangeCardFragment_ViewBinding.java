/*
 * Connects ChangeCardFragment's card spinner and create button to views by id, and clears both
 * fields on unbind.
 */
package com.calvivel.bistrozaim.result.fragment;

import android.view.View;
import android.widget.Button;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.satsuware.usefulviews.LabelledSpinner;
import com.calvivel.bistrozaim.R;

public class ChangeCardFragment_ViewBinding implements Unbinder {
    private ChangeCardFragment target;

    public ChangeCardFragment_ViewBinding(ChangeCardFragment target, View source) {
        this.target = target;

        // Each id must exist in the source view with the given type; the quoted field name is used
        // in the lookup's error message.
        target.spCards = Utils.findRequiredViewAsType(source, R.id.spCards, "field 'spCards'", LabelledSpinner.class);
        target.btnCreate = Utils.findRequiredViewAsType(source, R.id.btnCreate, "field 'btnCreate'", Button.class);
    }

    @Override
    public void unbind() {
        ChangeCardFragment target = this.target;
        // A second unbind throws, because the first one clears target.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        target.spCards = null;
        target.btnCreate = null;
    }
}
