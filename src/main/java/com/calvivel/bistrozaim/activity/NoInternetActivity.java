/*
 * Shows a no-connection screen with an optional description from the descr extra. A refresh row
 * restarts SplashActivity with get_status set, but only once the network is available.
 */
package com.calvivel.bistrozaim.activity;

import android.content.Intent;
import android.os.Bundle;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.ButterKnife;

import com.calvivel.bistrozaim.R;
import com.calvivel.bistrozaim.helpers.NetworkUtils;

public class NoInternetActivity extends BaseActivity {

    LinearLayout llRefresh;

    TextView tvDescription;

    TextView tvPhone;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_no_internet);
        ButterKnife.bind(this);

        // A null or empty descr keeps the layout's default text.
        String description = getIntent().getStringExtra("descr");
        if (description != null && !description.isEmpty())
            tvDescription.setText(description);

        llRefresh.setOnClickListener(v -> {
            // Without a network the tap does nothing and the user stays on this screen.
            if (NetworkUtils.isNetworkAvailable(NoInternetActivity.this)) {
                Intent intent = new Intent(NoInternetActivity.this, SplashActivity.class);
                intent.putExtra("get_status", true);
                startActivity(intent);
            }
        });
        // Puts the phone icon to the left of the phone text; the zeros leave top, right and bottom
        // empty.
        tvPhone.setCompoundDrawablesWithIntrinsicBounds(R.drawable.ic_local_phone_black_24dp,0,0,0);
    }
}
