/*
 * Shows the outcome of a repayment and lets the user continue. The optional "action" argument
 * selects the title: any non-null action first sets the failure icon, then each listed code sets
 * its own message, and only "1100" also switches to the checkbox icon. A code not listed keeps the
 * failure icon and the layout's default title. newEmptyInstance passes no action, so the layout is
 * shown unchanged. Next always reports "operation_result" to the OperationListener host.
 */
package com.calvivel.bistrozaim.fragment;

import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import butterknife.ButterKnife;

import com.calvivel.bistrozaim.R;
import com.calvivel.bistrozaim.callback.OperationListener;

public class RepayResultFragment extends BaseFragment {
    /**
     * Host activity set in onAttach; the Next button reports to it.
     */
    private OperationListener listener;

    /**
     * action is compared as a string against the fixed codes in onCreateView, so it must match one
     * exactly to change the title.
     */
    public static Fragment newInstance(String action) {
        Fragment fragment = new RepayResultFragment();
        Bundle args = new Bundle();
        args.putString("action", action);
        fragment.setArguments(args);
        return fragment;
    }

    /**
     * Gives empty but non-null arguments, so onCreateView finds no action and leaves the title and
     * icon as laid out.
     */
    public static Fragment newEmptyInstance() {
        Fragment fragment = new RepayResultFragment();
        Bundle args = new Bundle();
        fragment.setArguments(args);
        return fragment;
    }

    /**
     * Throws a descriptive ClassCastException when the host does not implement OperationListener,
     * which the Next button relies on.
     */
    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        try {
            listener = (OperationListener) context;
        } catch (ClassCastException e) {
            throw new ClassCastException(context.toString()
                    + " must implement OperationListener");
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Inflate the layout for this fragment
        View view = inflater.inflate(R.layout.fragment_result, container, false);
        unbinder = ButterKnife.bind(this, view);
        // These two views are looked up by id here rather than through field binding.
        TextView tvTitle = view.findViewById(R.id.textView2);
        ImageView imageView = view.findViewById(R.id.imageView);

        if (getArguments() != null) {
            String action = getArguments().getString("action");

            if (action != null) {
                // The failure icon is the default for any action, including codes not matched
                // below.
                imageView.setImageResource(R.drawable.ic_close_circle_outline);
                switch (action) {
                    case "1220":
                        tvTitle.setText(R.string.error_3ds_end_of_session);
                        break;
                    case "1165":
                        tvTitle.setText(R.string.error_3ds_emitent_bank);
                        break;
                    case "1164":
                        tvTitle.setText(R.string.error_3ds_card_expired);
                        break;
                    case "1163":
                        tvTitle.setText(R.string.error_3ds_not_enough_money);
                        break;
                    case "1101":
                        tvTitle.setText(R.string.error_3ds_forbidden_from_bank);
                        break;
                    // The only code that replaces the failure icon with the checkbox icon.
                    case "1100":
                        tvTitle.setText(R.string.success_payment_descr);
                        imageView.setImageResource(R.drawable.ic_checkbox_marked_circle);
                        break;
                    case "1162":
                        tvTitle.setText(R.string.error_3ds);
                        break;
                }
            }
        }

        btnNext = view.findViewById(R.id.btnNext);
        // The Bundle carries only the operation name, whatever action was shown.
        btnNext.setOnClickListener(v -> {
            Bundle bundle = new Bundle();
            bundle.putString("operation_name", "operation_result");
            listener.onOperation(bundle);
        });
        return view;
    }
}
