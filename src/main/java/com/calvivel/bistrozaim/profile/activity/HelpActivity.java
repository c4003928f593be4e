/*
 * Shows the help screen: it inflates its layout, lets ButterKnife fill the toolbar and phone
 * views, sets the toolbar title and puts a phone icon beside the phone text.
 */
package com.calvivel.bistrozaim.profile.activity;

import android.os.Bundle;
import android.widget.TextView;

import androidx.appcompat.widget.Toolbar;

import butterknife.ButterKnife;

import com.calvivel.bistrozaim.R;
import com.calvivel.bistrozaim.activity.BaseActivity;

public class HelpActivity extends BaseActivity {

    Toolbar toolbar;

    TextView tvPhone;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_help);
        ButterKnife.bind(this);

        setupToolbar(toolbar, getString(R.string.help));

        // The icon goes only into the left (start) drawable slot; the three zeros leave the top,
        // right and bottom slots empty.
        tvPhone.setCompoundDrawablesWithIntrinsicBounds(R.drawable.ic_local_phone_black_24dp,
                0, 0, 0);
    }

}
