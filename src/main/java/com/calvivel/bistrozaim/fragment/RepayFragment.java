/*
 * Shows a repayment form for one credit contract and turns the user's choice into an operation
 * request for the hosting activity. onCreateView reads the user data, contract and operation name
 * from the arguments and prefills the amount. It wires three spinners: the payment type spinner
 * switches between card payment, bank transfer details with copy icons, and bonus payment, while
 * the card and bonus spinners only record the chosen position. The Next button packs the amount,
 * payment type and either a card code or a bonus id into a Bundle and passes it to
 * OperationListener.onOperation, sometimes through a confirmation dialog that replaces the amount.
 * Card data arrives separately through setBankCards.
 */
package com.calvivel.bistrozaim.fragment;

import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.os.Bundle;
import android.text.style.ClickableSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AlertDialog;
import androidx.fragment.app.Fragment;

import butterknife.ButterKnife;

import com.google.android.material.textfield.TextInputLayout;
import com.satsuware.usefulviews.LabelledSpinner;
import com.calvivel.bistrozaim.R;
import com.calvivel.bistrozaim.api.response.CardsResponse;
import com.calvivel.bistrozaim.api.response.OrderContractResponse;
import com.calvivel.bistrozaim.api.response.UserDataResponse;
import com.calvivel.bistrozaim.callback.OperationListener;
import com.calvivel.bistrozaim.helpers.DateUtils;
import com.calvivel.bistrozaim.helpers.TextFormatUtils;
import com.calvivel.bistrozaim.validation2.FormValidator;

import java.util.ArrayList;

public class RepayFragment extends BaseFragment implements View.OnClickListener{
    TextView tvOrderNumber;

    LabelledSpinner spType;

    LabelledSpinner spCards;

    Button btnAddBankAccount;

    LabelledSpinner spBonuses;

    EditText etBonusesRest;

    EditText etSumm;

    TextInputLayout textInputLayout22;

    TextInputLayout textInputLayout2;

    TextView tvDescription;

    ImageView ivCopy;

    ImageView ivCompanyCopy;

    ImageView ivEgrpouCopy;

    ImageView ivAccountNumb;

    ImageView ivMfo;

    View includeBankAccounts;

    TextView tvCompany;

    TextView tvEgrpouVal;

    TextView textView12;

    TextView textView14;

    TextView tvPaymentIssue;

    /**
     * Read from the "user_data" argument in onCreateView; a non-empty bonus list is what adds the
     * bonus payment type to the type spinner.
     */
    UserDataResponse.ResultData userData;
    /**
     * Supplies the contract number shown at the top and both prefill amounts: the closing sum, and
     * the total interest debt rounded up to a whole number.
     */
    OrderContractResponse.ResultData.CreditContract creditContract;
    /**
     * Starts empty, so Next asks for a card until setBankCards replaces this list; cardIndex
     * points into it.
     */
    ArrayList<CardsResponse.ResultData.BankCards> bankCards = new ArrayList<>();
    /**
     * Filled from userData in onCreateView in the same order as the bonus spinner titles, so
     * bonusIndex selects the matching entry.
     */
    ArrayList<UserDataResponse.ResultData.BonusesForClients> bonuses = new ArrayList<>();

    /**
     * The hosting activity, set in onAttach; it receives every operation Bundle and the
     * add-bank-account request.
     */
    OperationListener listener;
    // 1 - bank card, 2 - bonuses
    int paymentType = 1;
    /**
     * Position last chosen in the card spinner, 0 until then; Next reads it only when paymentType
     * is 1.
     */
    int cardIndex;
    /**
     * Position last chosen in the bonus spinner; read by the bonus amount cap in the type listener
     * and by the Next handler.
     */
    int bonusIndex;
    /**
     * Only "operation_prolong" changes behaviour here: it shows the term description and prefills
     * the interest instead of the closing sum.
     */
    String operationName;
    ClickableSpan anotherWaySpan;

    /**
     * Stores the three inputs as arguments under the same keys onCreateView reads back, so the
     * fragment can rebuild its state from its arguments alone.
     */
    public static Fragment newInstance(UserDataResponse.ResultData userData
            , OrderContractResponse.ResultData.CreditContract creditContract
            , String operationName) {
        Fragment fragment = new RepayFragment();
        Bundle args = new Bundle();
        args.putSerializable("user_data", userData);
        args.putSerializable("contract_order", creditContract);
        args.putSerializable("operation_name", operationName);
        fragment.setArguments(args);
        return fragment;
    }

    /**
     * Both indexes start at 0, so Next uses the first card or bonus if the user never picks one.
     */
    public RepayFragment() {
        // Required empty public constructor
        bonusIndex = 0;
        cardIndex = 0;
    }

    /**
     * Sends the host a Bundle that carries only the operation name "operation_another_pay", with
     * no amount or payment type.
     */
    void openAnotherWayPayment() {
        Bundle bundle = new Bundle();
        bundle.putString("operation_name", "operation_another_pay");
        listener.onOperation(bundle);
    }

    /**
     * Fails at once with a descriptive ClassCastException when the host does not implement
     * OperationListener, since the buttons and the span all call listener.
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
        View view = inflater.inflate(R.layout.fragment_repay, container, false);
        // Binding fills the view fields before any of them is used below; btnNext is not among
        // them and is looked up later.
        unbinder = ButterKnife.bind(this, view);

        // Arguments must have been set through newInstance; without them getArguments() is null
        // and this line throws.
        userData = (UserDataResponse.ResultData) getArguments().getSerializable("user_data");
        creditContract = (OrderContractResponse.ResultData.CreditContract) getArguments().getSerializable("contract_order");
        tvOrderNumber.setText(creditContract.getContractNumber());
        operationName = getArguments().getString("operation_name", "");

        anotherWaySpan = new ClickableSpan() {
            @Override
            public void onClick(View widget) {
                openAnotherWayPayment();
            }
        };

        TextFormatUtils.setClickableSpan(tvPaymentIssue, getString(R.string.another_way_payment_descr)
                , getString(R.string.spannable_another_way), anotherWaySpan);

        // Default prefill is the sum needed to close the contract.
        etSumm.setText(creditContract.getSummPaymentForClosed() + "");

        // Prolongation prefills the interest debt rounded up, e.g. 412.3 becomes 413, and fills
        // the description with the day count between contract start and end.
        if (operationName.equals("operation_prolong")) {
            tvDescription.setVisibility(View.VISIBLE);
            String days = DateUtils.daysBetween(creditContract.getDateBegin()
                    , creditContract.getDateEnd());
            tvDescription.setText(String.format(getString(R.string.prolong_descr), days));
            etSumm.setText(((int)Math.ceil(creditContract.getDebtTotalPercent())) + "");
        }

        // Moves the cursor to the end of the prefilled text.
        etSumm.setSelection(etSumm.getText().length());

        // Positions are fixed: 0 card, 1 bank transfer details, 2 bonus account. The third entry
        // is added only when the user has at least one bonus, so reaching position 2 means bonuses
        // is not empty.
        ArrayList<String> spinnerArray =  new ArrayList<>();
        spinnerArray.add(getString(R.string.bank_account_));
        spinnerArray.add(getString(R.string.bank_payment));
        if (userData.getBonusesForClients() != null && userData.getBonusesForClients().size() > 0) {
            spinnerArray.add(getString(R.string.bonus_account));

            ArrayList<String> bonusesTitle = new ArrayList<>();
            for (int i = 0; i < userData.getBonusesForClients().size(); i++) {
                bonuses.add(userData.getBonusesForClients().get(i));
                bonusesTitle.add(userData.getBonusesForClients().get(i).getName());
            }

            ArrayAdapter<String> adapterOfBonuses =
                    new ArrayAdapter<String>(getActivity(), android.R.layout.simple_spinner_item, bonusesTitle);
            adapterOfBonuses.setDropDownViewResource
                    (android.R.layout.simple_spinner_dropdown_item);
            spBonuses.setCustomAdapter(adapterOfBonuses);

            spBonuses.setOnItemChosenListener(new LabelledSpinner.OnItemChosenListener() {
                @Override
                public void onItemChosen(View view, AdapterView<?> parent, View selectedItemView, int position, long id) {
                    // Shows the chosen bonus's balance and remembers its position for the amount
                    // cap and for Next.
                    etBonusesRest.setText(bonuses.get(position).getSumm() + "");
                    bonusIndex = position;
                }

                @Override
                public void onNothingChosen(View view, AdapterView<?> parent) {
                }
            });
        }

        ArrayAdapter<String> adapterOfTypes =
                new ArrayAdapter<String>(getActivity(), android.R.layout.simple_spinner_item, spinnerArray);
        adapterOfTypes.setDropDownViewResource
                (android.R.layout.simple_spinner_dropdown_item);
        spType.setCustomAdapter(adapterOfTypes);

        // Each selection first makes all controls visible and hides the bank details, then each
        // branch hides whatever its mode does not use.
        spType.setOnItemChosenListener(new LabelledSpinner.OnItemChosenListener() {
            @Override
            public void onItemChosen(View view, AdapterView<?> parent, View selectedItemView, int position, long id) {
                spBonuses.setVisibility(View.VISIBLE);
                textInputLayout22.setVisibility(View.VISIBLE);
                textInputLayout2.setVisibility(View.VISIBLE);
                btnAddBankAccount.setVisibility(View.VISIBLE);
                btnNext.setVisibility(View.VISIBLE);
                ivCopy.setVisibility(View.GONE);
                includeBankAccounts.setVisibility(View.GONE);

                // 0 - bank card, 1 - bank payment, 2 - bonuses
                if (position == 0) {
                    // The card spinner appears only once setBankCards has supplied at least one
                    // card.
                    if (bankCards != null && bankCards.size() > 0)
                        spCards.setVisibility(View.VISIBLE);

                    textInputLayout22.setVisibility(View.GONE);
                    spBonuses.setVisibility(View.GONE);
                    paymentType = 1;
                    // Prefills again, because an earlier bonus selection may have replaced the
                    // amount with interest or a capped balance.
                    etSumm.setText(creditContract.getSummPaymentForClosed() + "");
                    if (operationName.equals("operation_prolong")) {
                        etSumm.setText(((int)Math.ceil(creditContract.getDebtTotalPercent())) + "");
                    }
                    etSumm.setSelection(etSumm.getText().length());
                } else if (position == 1) {
                    spCards.setVisibility(View.GONE);
                    spBonuses.setVisibility(View.GONE);
                    textInputLayout22.setVisibility(View.GONE);
                    textInputLayout2.setVisibility(View.GONE);
                    btnAddBankAccount.setVisibility(View.GONE);
                    btnNext.setVisibility(View.GONE);
                    ivCopy.setVisibility(View.VISIBLE);
                    includeBankAccounts.setVisibility(View.VISIBLE);
                } else if (position == 2) {
                    spCards.setVisibility(View.GONE);
                    textInputLayout22.setVisibility(View.VISIBLE);
                    spBonuses.setVisibility(View.VISIBLE);
                    paymentType = 2;
                    // The pay-percent flags are read from the first bonus, while the cap below
                    // uses the bonus at bonusIndex.
                    UserDataResponse.ResultData.BonusesForClients bonusesObject = bonuses.get(0);

                    etSumm.setText(creditContract.getSummPaymentForClosed() + "");
                    // The interest is prefilled when prolonging or when the bonus allows paying
                    // interest but not body, and is then capped at the bonus balance. Example:
                    // interest 120.4 with balance 80 gives 80; with balance 200 it gives 121.
                    if (operationName.equals("operation_prolong")
                            || (!bonusesObject.isPayPercentAndBody() && bonusesObject.isPayPercent())) {
                        etSumm.setText(((int)Math.ceil(creditContract.getDebtTotalPercent())) + "");

                        if (creditContract.getDebtTotalPercent() > bonuses.get(bonusIndex).getSumm()) {
                            etSumm.setText(((int)Math.ceil(bonuses.get(bonusIndex).getSumm())) + "");
                        }
                    }
                    etSumm.setSelection(etSumm.getText().length());
                }
            }

            @Override
            public void onNothingChosen(View view, AdapterView<?> parent) {

            }
        });

        spCards.setOnItemChosenListener(new LabelledSpinner.OnItemChosenListener() {
            @Override
            public void onItemChosen(View view, AdapterView<?> parent, View selectedItemView, int position, long id) {
                cardIndex = position;
            }

            @Override
            public void onNothingChosen(View view, AdapterView<?> parent) {
            }
        });

        // btnNext is not set by the binder, so it is looked up by id here before its click handler
        // is attached.
        btnNext = view.findViewById(R.id.btnNext);
        btnNext.setOnClickListener(v -> {
            Bundle bundle = new Bundle();
            // parseDouble throws on empty or non-numeric text; the validator below calls
            // disableNextButton whenever the text fails the positive integer pattern.
            bundle.putDouble("loan_summ", Double.parseDouble(etSumm.getText().toString()));
            bundle.putInt("payment_type", paymentType);
            bundle.putString("operation_name", "operation_repay");

            // A card payment needs a card; with an empty list the user is asked to add one and
            // nothing is sent.
            if (paymentType == 1) {
                if (bankCards != null && bankCards.size() == 0) {
                    Toast.makeText(getActivity(), getString(R.string.add_card), Toast.LENGTH_SHORT).show();
                    return;
                }
                bundle.putInt("card_code", bankCards.get(cardIndex).getCardCode());
            } else {
                bundle.putInt("bonus_id", bonuses.get(bonusIndex).getId());
                UserDataResponse.ResultData.BonusesForClients bonusesObject = bonuses.get(bonusIndex);

                double summ = Double.parseDouble(etSumm.getText().toString());
                // An amount above the bonus balance offers to pay the balance instead. Otherwise,
                // a pay-percent-only bonus with an amount above the rounded-up interest offers to
                // pay the interest instead. Any other amount is sent as entered. Example: balance
                // 50 and amount 70 open the first dialog, which offers 50.
                if (summ > bonuses.get(bonusIndex).getSumm()) {
                    showBonusLessThanInterestDialog((int)Math.ceil(bonuses.get(bonusIndex).getSumm()) + "", bundle);
                }

                else if (bonusesObject.isPayPercent() && !bonusesObject.isPayPercentAndBody()
                        && (int)Math.ceil(creditContract.getDebtTotalPercent()) < summ) {
                    showInterestPaymentDialog((int)Math.ceil(creditContract.getDebtTotalPercent()) + "", bundle);
                } else {
                    listener.onOperation(bundle);
                }
                // Returns so the shared send below does not run; in this branch the Bundle is sent
                // directly or by a dialog's confirm button.
                return;
            }

            listener.onOperation(bundle);
        });

        btnAddBankAccount.setOnClickListener(v -> {
            listener.onBankAccountRequested();
        });

        // Keeps the soft keyboard hidden when this window gets focus.
        getActivity().getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);

        // Each emission first sets the error and disables Next, then clears both if the text is
        // valid, so the form always reflects the latest check.
        FormValidator.watchFieldLenient(etSumm, textInputLayout2,
                getString(R.string.wrong_zero), FormValidator.positiveIntegerPattern)
                .subscribe(isValid -> {
                    textInputLayout2.setErrorEnabled(true);
                    textInputLayout2.setError(getString(R.string.wrong_zero));
                    disableNextButton();
                    if (isValid) {
                        textInputLayout2.setError(null);
                        textInputLayout2.setErrorEnabled(false);
                        enableNextButton();
                    }
                });

        // All five copy icons share onClick, which picks the text to copy by view id.
        ivCopy.setOnClickListener(this);
        ivCompanyCopy.setOnClickListener(this);
        ivEgrpouCopy.setOnClickListener(this);
        ivAccountNumb.setOnClickListener(this);
        ivMfo.setOnClickListener(this);

        return view;
    }

    /**
     * When the rounded-up interest is positive, offers to pay exactly that amount: confirming
     * overwrites loan_summ in the same Bundle and sends it. When it is zero or less, the dialog
     * only informs the user and sends nothing.
     */
    void showInterestPaymentDialog(String summ, Bundle bundle) {
        final AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
        if (Double.parseDouble(summ) > 0) {
            builder.setPositiveButton(R.string.pay, (dialog, id) -> {
                bundle.putDouble("loan_summ", Double.parseDouble(summ));
                listener.onOperation(bundle);
                dialog.cancel();
            });
            builder.setNegativeButton(android.R.string.cancel, (dialog, id) -> dialog.cancel());
            builder.setMessage(getString(R.string.pay_only_interest) + "\n"
                    + String.format(getString(R.string.would_you_like_to_pay), summ));
        } else {
            builder.setPositiveButton(R.string.ok, (dialog, id) -> dialog.cancel());
            builder.setMessage(getString(R.string.pay_only_interest) + "\n"
                    + getString(R.string.pay_only_interest_bonuses));
        }
        builder.create().show();
    }

    /**
     * Offers to pay the bonus balance instead of the entered amount. summ arrives already rounded
     * up as text, e.g. "50". Confirming overwrites loan_summ with it and sends the Bundle;
     * cancelling sends nothing.
     */
    void showBonusLessThanInterestDialog(String summ, Bundle bundle) {
        final AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
        builder.setPositiveButton(R.string.pay, (dialog, id) -> {
            bundle.putDouble("loan_summ", Double.parseDouble(summ));
            listener.onOperation(bundle);
            dialog.cancel();
        });
        builder.setNegativeButton(android.R.string.cancel, (dialog, id) -> dialog.cancel());
        builder.setMessage(getString(R.string.pay_bonuses_less_than_interest) + "\n"
                + String.format(getString(R.string.would_you_like_to_pay), summ));

        builder.create().show();
    }

    /**
     * Copies the text beside the tapped icon to the clipboard under the label of R.string.copied;
     * an id not listed copies an empty string. The toast is shown before the clipboard is checked
     * for null.
     */
    @Override
    public void onClick(View v) {
        String value = "";
        switch (v.getId()) {
            case R.id.ivCopy:
                value = tvOrderNumber.getText().toString();
                break;
            case R.id.ivCompanyCopy:
                value = tvCompany.getText().toString();
                break;
            case R.id.ivEgrpouCopy:
                value = tvEgrpouVal.getText().toString();
                break;
            case R.id.ivAccountNumb:
                value = textView12.getText().toString();
                break;
            case R.id.ivMfo:
                value = textView14.getText().toString();
                break;
        }

        Toast.makeText(getActivity(), getString(R.string.copied), Toast.LENGTH_SHORT).show();
        ClipboardManager cm = (ClipboardManager) getActivity().getSystemService(Context.CLIPBOARD_SERVICE);
        ClipData clip = ClipData.newPlainText(getString(R.string.copied), value);
        if (cm != null)
            cm.setPrimaryClip(clip);
    }

    /**
     * Replaces the card list and rebuilds the card spinner from each card's mask in list order, so
     * spinner positions match list indexes. It touches views, so it needs the view created first.
     * cardIndex is not reset here.
     */
    public void setBankCards(ArrayList<CardsResponse.ResultData.BankCards> bankCards) {
        this.bankCards = bankCards;
        ArrayList<String> bankCardsMask = new ArrayList<>();
        for (int i = 0; i < bankCards.size(); i++) {
            bankCardsMask.add(bankCards.get(i).getCardMask());
        }

        ArrayAdapter<String> adapterOfBankCards =
                new ArrayAdapter<String>(getActivity(), android.R.layout.simple_spinner_item, bankCardsMask);
        adapterOfBankCards.setDropDownViewResource
                (android.R.layout.simple_spinner_dropdown_item);
        spCards.setCustomAdapter(adapterOfBankCards);
        spCards.setVisibility(View.GONE);
        // With no cards the spinner stays hidden and the add-account button is shown.
        if (bankCards.size() > 0)
            spCards.setVisibility(View.VISIBLE);
        else {
            spCards.setVisibility(View.GONE);
            btnAddBankAccount.setVisibility(View.VISIBLE);
        }
    }
}
