/*
 * Declares three view fields that LoyaltyFragment_ViewBinding fills; its click and operation
 * callbacks do nothing, and its btnNext hides BaseFragment's field of the same name.
 */
package com.calvivel.bistrozaim.fragment;

import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.calvivel.bistrozaim.callback.OperationListener;

public class LoyaltyFragment extends BaseFragment implements View.OnClickListener, OperationListener {
    TextView tvEquivalent;
    TextView tvConditions;
    Button btnNext;

    @Override
    public void onClick(View v) {
    }

    @Override
    public void onOperation(Bundle data) {
    }
}
