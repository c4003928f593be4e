/*
 * Fills tvDocType and ivImage of a ResultScanDocumentFragment with views found by id, throwing if
 * either is missing or has another type; unbind nulls both and throws if called a second time.
 */
package com.calvivel.bistrozaim.result.fragment;

import android.view.View;
import butterknife.ButterKnife;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.calvivel.bistrozaim.R;

public class ResultScanDocumentFragment_ViewBinding implements Unbinder {

    private ResultScanDocumentFragment target;

    public ResultScanDocumentFragment_ViewBinding(ResultScanDocumentFragment target, View source) {
        this.target = target;

        target.tvDocType = Utils.findRequiredViewAsType(source, R.id.tvDocType, "field 'tvDocType'", TextView.class);
        target.ivImage = Utils.findRequiredViewAsType(source, R.id.ivImage, "field 'ivImage'", ImageView.class);
    }

    @Override
    public void unbind() {
        ResultScanDocumentFragment target = this.target;
        // A null target means unbind already ran.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        target.tvDocType = null;
        target.ivImage = null;
    }
}
