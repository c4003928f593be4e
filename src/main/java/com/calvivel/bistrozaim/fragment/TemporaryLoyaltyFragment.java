/*
 * Shows a loyalty screen with the user's available bonus count and a fixed list of bonus amounts
 * per day. newInstance packs a contract order and a user data response into the fragment
 * arguments. onCreateView inflates the layout, binds views through ButterKnife, reads back only
 * the user data and fills the text views, then hides the app bar container.
 */
package com.calvivel.bistrozaim.fragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.appcompat.widget.Toolbar;
import androidx.fragment.app.Fragment;

import butterknife.ButterKnife;

import com.calvivel.bistrozaim.R;
import com.calvivel.bistrozaim.api.response.OrderContractResponse;
import com.calvivel.bistrozaim.api.response.UserDataResponse;

public class TemporaryLoyaltyFragment extends BaseFragment {
    Toolbar toolbar;
    TextView tvBonusesCnt;
    TextView textView8;
    TextView textView9;
    TextView textView10;
    TextView textView11;

    /**
     * Set from the "user_data" argument in onCreateView; stays null when that argument is absent.
     */
    UserDataResponse.ResultData userData;

    public static Fragment newInstance(OrderContractResponse.ResultData contractOrder, UserDataResponse userData) {
        Fragment fragment = new TemporaryLoyaltyFragment();
        Bundle bundle = new Bundle();
        bundle.putSerializable("contract_order", contractOrder);
        bundle.putSerializable("user_data", userData);
        fragment.setArguments(bundle);
        return fragment;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.activity_loyalty_program, container, false);
        unbinder = ButterKnife.bind(this, view);

        // The cast below runs only when the argument is present, because the caller may have
        // passed a null response.
        if (getArguments().getSerializable("user_data") != null) {
            UserDataResponse userDataResponse = (UserDataResponse) getArguments().getSerializable("user_data");

            userData = userDataResponse.getResultData();
        }

        // Without user data or a bonus count, the text view keeps the text from its layout.
        if (userData != null && userData.getAvailableBonusCount() != null) {
            tvBonusesCnt.setText(getString(R.string.available_bonuses) + " " + userData.getAvailableBonusCount());
        }
        // Fixed schedule: day 1 gives 8, day 2 gives 15, day 3 gives 20 and day 5 gives 30
        // bonuses. The first line uses a different format string from the other three.
        textView8.setText(String.format(getString(R.string.day_without_percent), "1") + " - 8 " + getString(R.string.bonuses));
        textView9.setText(String.format(getString(R.string.day_without_percent_), "2") + " - 15 " + getString(R.string.bonuses));
        textView10.setText(String.format(getString(R.string.day_without_percent_), "3") + " - 20 " + getString(R.string.bonuses));
        textView11.setText(String.format(getString(R.string.days_without_percent_), "5") + " - 30 " + getString(R.string.bonuses));

        LinearLayout llAppBar = view.findViewById(R.id.llAppBar);
        llAppBar.setVisibility(View.GONE);

        return view;
    }
}
