/*
 * Shows a confirmation screen for a cash order. The status text is built from the order number,
 * sum and delivery unit code passed in, and the working time is displayed. A map card opens the
 * delivery location in the maps app when some activity can handle that intent. The host activity
 * must implement OperationListener, and pressing Next sends it operation 1.
 */
package com.calvivel.bistrozaim.result.fragment;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.cardview.widget.CardView;
import androidx.fragment.app.Fragment;

import butterknife.ButterKnife;

import com.calvivel.bistrozaim.R;
import com.calvivel.bistrozaim.callback.OperationListener;
import com.calvivel.bistrozaim.fragment.BaseFragment;

public class ConfirmedCashFragment extends BaseFragment {

    TextView tvStatusTitle;

    CardView cvMap;

    TextView tvWorkingTime;

    /**
     * Set in onAttach from the host activity; goNext depends on it being set.
     */
    OperationListener listener;

    /**
     * All six values are stored as strings under the keys that onCreateView reads back; latitude
     * and longitude may use a comma as the decimal separator.
     */
    public static Fragment newInstance(String orderNumber, String summ, String deliveryUnit, String latitude, String longitude, String workingTime) {
        Fragment fragment = new ConfirmedCashFragment();
        Bundle bundle = new Bundle();
        bundle.putSerializable("orderNumber", orderNumber);
        bundle.putSerializable("summ", summ);
        bundle.putSerializable("delivery_unit_code", deliveryUnit);
        bundle.putSerializable("latitude", latitude);
        bundle.putSerializable("longitude", longitude);
        bundle.putSerializable("workingTime", workingTime);

        fragment.setArguments(bundle);
        return fragment;
    }

    /**
     * Sends operation code 1 to the host through the listener.
     */
    void goNext() {
        Bundle args = new Bundle();
        args.putInt("operation", 1);

        listener.onOperation(args);
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);

        // This makes sure that the container activity has implemented
        // the callback interface. If not, it throws an exception
        try {
            listener = (OperationListener) context;
        } catch (ClassCastException e) {
            throw new ClassCastException(context.toString()
                    + " must implement OperationListener");
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_confirmed_cash, container, false);
        unbinder = ButterKnife.bind(this, view);
        btnNext = view.findViewById(R.id.btnNext);
        btnNext.setOnClickListener(v -> goNext());


        // These empty defaults reach the status title only when the fragment has no arguments.
        String orderNumber = "";
        String summ = "";
        String delivery_unit_code = "";

        if (getArguments() != null) {
            orderNumber = getArguments().getString("orderNumber");
            summ = getArguments().getString("summ");
            delivery_unit_code = getArguments().getString("delivery_unit_code");

            String worktime = getArguments().getString("workingTime");

            tvWorkingTime.setText(worktime);

            // Commas become dots for the geo URI; for example, "50,45" becomes "50.45".
            String latitude = getArguments().getString("latitude").replaceAll(",", ".");
            String longitude = getArguments().getString("longitude").replaceAll(",", ".");

            // With latitude 50.45 and longitude 30.52, the URI is geo:0,0?q=50.45,30.52, which is
            // a query at those coordinates.
            Uri gmmIntentUri = Uri.parse("geo:0,0?q="+latitude+","+longitude);
            Intent mapIntent = new Intent(Intent.ACTION_VIEW, gmmIntentUri);
            mapIntent.setPackage("com.google.android.apps.maps");

            // The card is shown and made clickable only if an activity in that package resolves
            // the intent, so startActivity is never called with an intent that nothing can handle.
            if(mapIntent.resolveActivity(getActivity().getPackageManager()) != null){
                cvMap.setVisibility(View.VISIBLE);
                cvMap.setOnClickListener(v -> startActivity(mapIntent));
            }
        }

        // The format fills in the order number, sum and delivery unit code, in that order.
        tvStatusTitle.setText(String.format(getString(R.string.result_confirmed_cash_status), orderNumber, summ, delivery_unit_code));
        return view;
    }


}
