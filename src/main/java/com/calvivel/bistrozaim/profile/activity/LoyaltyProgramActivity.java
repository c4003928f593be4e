/*
 * Shows the loyalty program screen. It reads the user's available bonus count from the "user_data"
 * intent extra and fills four fixed reward lines, pairing day counts 1, 2, 3 and 5 with 8, 15, 20
 * and 30 bonuses.
 */
package com.calvivel.bistrozaim.profile.activity;

import android.os.Bundle;
import android.widget.TextView;

import androidx.appcompat.widget.Toolbar;

import butterknife.ButterKnife;

import com.calvivel.bistrozaim.R;
import com.calvivel.bistrozaim.activity.BaseActivity;
import com.calvivel.bistrozaim.api.response.UserDataResponse;

public class LoyaltyProgramActivity extends BaseActivity {

    Toolbar toolbar;

    TextView tvBonusesCnt;

    TextView textView8;

    TextView textView9;

    TextView textView10;

    TextView textView11;

    UserDataResponse.ResultData userData;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_loyalty_program);
        ButterKnife.bind(this);
        setupToolbar(toolbar, getString(R.string.loyalty_program));
        userData = (UserDataResponse.ResultData) getIntent().getSerializableExtra("user_data");
        // The count line is set only when the extra is present and its count is non-null;
        // otherwise tvBonusesCnt keeps whatever text the layout gives it.
        if (userData != null && userData.getAvailableBonusCount() != null)
            tvBonusesCnt.setText(getString(R.string.available_bonuses) + " "
                    + userData.getAvailableBonusCount());
        // Each line is the formatted day string, then " - ", the bonus number and the bonuses
        // word. For the first line: format(day_without_percent, "1") + " - 8 " + bonuses. Only
        // this line uses day_without_percent; the other three use day_without_percent_.
        textView8.setText(String.format(getString(R.string.day_without_percent), "1")
                + " - " + "8 " + getString(R.string.bonuses));
        textView9.setText(String.format(getString(R.string.day_without_percent_), "2")
                + " - " + "15 " + getString(R.string.bonuses));
        textView10.setText(String.format(getString(R.string.day_without_percent_), "3")
                + " - " + "20 " + getString(R.string.bonuses));
        textView11.setText(String.format(getString(R.string.day_without_percent_), "5")
                + " - " + "30 " + getString(R.string.bonuses));
    }

}
