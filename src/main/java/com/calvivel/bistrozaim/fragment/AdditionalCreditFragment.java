/*
 * Collects the amount and card for an additional loan and passes them to the host activity, which
 * must implement OperationListener. newInstance stores the loan ceiling in the arguments.
 * onCreateView binds the views, shows the ceiling and wires the Next button, whose handler checks
 * the amount before sending an "operation_addition_credit" bundle. The card list arrives later
 * through setCards, which must run after onCreateView because it fills spCards. The spinner
 * listener keeps selectedCard current, and Next is enabled only when the amount is valid and at
 * least one card is loaded.
 */
package com.calvivel.bistrozaim.fragment;

import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.EditText;

import androidx.fragment.app.Fragment;

import butterknife.ButterKnife;

import com.google.android.material.textfield.TextInputLayout;
import com.satsuware.usefulviews.LabelledSpinner;
import com.calvivel.bistrozaim.R;
import com.calvivel.bistrozaim.api.response.CardsResponse;
import com.calvivel.bistrozaim.callback.OperationListener;
import com.calvivel.bistrozaim.validation2.FormValidator;

import java.util.ArrayList;
import java.util.List;

public class AdditionalCreditFragment extends BaseFragment {

    EditText etMax;
    Button btnAddBankAccount;
    LabelledSpinner spCards;
    EditText etSumm;
    TextInputLayout tilSumm;

    private OperationListener operationListener;
    /**
     * Replaced as a whole by setCards; spinner positions index into it, so its order must match
     * the adapter built there.
     */
    private ArrayList<CardsResponse.ResultData.BankCards> cards = new ArrayList<>();

    /**
     * Position of the chosen spinner entry, used as the index into cards when Next is pressed; it
     * starts at the first card.
     */
    private int selectedCard = 0;

    public static Fragment newInstance(int max, String date) {
        Fragment frag = new AdditionalCreditFragment();
        Bundle args = new Bundle();
        // The int is boxed into an Integer; onCreateView reads it back with getInt, which gives 0
        // when it is absent.
        args.putSerializable("max_loan", max);
        args.putSerializable("date", date);
        frag.setArguments(args);
        return frag;
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
                // Fails at attach time when the host cannot receive the callbacks that both
                // buttons send.
                try {
                    operationListener = (OperationListener) context;
                } catch (ClassCastException e) {
                    throw new ClassCastException(context.toString() + " must implement OperationListener");
                }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View v = inflater.inflate(R.layout.fragment_additional_credit, container, false);
        unbinder = ButterKnife.bind(this, v);

        final int maxSumm = getArguments().getInt("max_loan", 0);

        etMax.setText(maxSumm + "");

        btnAddBankAccount.setOnClickListener(view -> {
            operationListener.onBankAccountRequested();
        });

        // btnNext is looked up directly because BaseFragment's enable and disable helpers work on
        // this inherited field.
        btnNext = v.findViewById(R.id.btnNext);
        btnNext.setOnClickListener(view -> {
            float enteredSumm;

            if (etSumm.getText().toString().isEmpty()) {
                tilSumm.setError(getString(R.string.wrong_empty_field));
                return;
            } else {
                enteredSumm = Float.parseFloat(etSumm.getText().toString());
                tilSumm.setError(null);
            }

            // Amounts must be whole hundreds: 1250 leaves 50 and is rejected, while 1200 leaves 0
            // and passes.
            if (enteredSumm % 100 != 0 ) {
                tilSumm.setErrorEnabled(true);
                tilSumm.setError(getString(R.string.input_summ));
                return;
            }

            // The 200 minimum applies only when the ceiling reaches it; with a ceiling of 150, an
            // entry of 100 skips this check and passes the next one.
            if (maxSumm >= 200 && enteredSumm < 200 ) {
                tilSumm.setError(getString(R.string.minimum_summ));
                return;
            }

            if (enteredSumm >  maxSumm ) {
                tilSumm.setError(String.format(getString(R.string.max_summ), maxSumm + ""));
                return;
            }

            Bundle data = new Bundle();
            data.putFloat("loan_summ", enteredSumm);
            // The amount is sent as a float and the card by its card code, not by its spinner
            // position.
            data.putInt("card_code", cards.get(selectedCard).getCardCode());
            data.putString("operation_name", "operation_addition_credit");
            operationListener.onOperation(data);
        });

        FormValidator.watchFieldLenient(etSumm,
                tilSumm,
                getString(R.string.wrong_empty_field),
                FormValidator.maxLengthPattern).subscribe(isValid -> {
            // Each emitted validity first shows the error and disables Next, then undoes both only
            // when the field is valid and cards are loaded, so an empty card list keeps Next off
            // even for a valid amount.
            tilSumm.setError(getString(R.string.wrong_empty_field));
            disableNextButton();
            if(isValid && cards.size() > 0) {
                tilSumm.setError(null);
                enableNextButton();
            }
        });
        spCards.setOnItemChosenListener(new LabelledSpinner.OnItemChosenListener() {
            @Override
            public void onItemChosen(View labelledSpinner, AdapterView<?> adapterView, View itemView, int position, long id) {
                selectedCard = position;
            }

            @Override
            public void onNothingChosen(View labelledSpinner, AdapterView<?> adapterView) {

            }
        });
        return v;
    }

    public void setCards(ArrayList<CardsResponse.ResultData.BankCards> cards) {
        this.cards = cards;
        List<String> cardNames = new ArrayList<>();
        for (int i = 0; i < cards.size(); i++ ) {
            // The card mask becomes the spinner label, so position i in cardNames matches
            // cards.get(i).
            cardNames.add(cards.get(i).getCardMask());
        }
        ArrayAdapter<String> adapter = new ArrayAdapter<String>(getActivity(), android.R.layout.simple_spinner_item, cardNames);

        adapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);

        spCards.setCustomAdapter(adapter);
        // Covers cards that arrive after an amount has already been typed.
        if (cards.size() > 0 && !etSumm.getText().toString().isEmpty()) {
            enableNextButton();
        }
    }
}
