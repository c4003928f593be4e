/*
 * Runs one loan operation screen, picked by the "operation" intent extra: an additional-credit
 * order, a repayment or prolongation, or a result view, each shown as a fragment. Fragments report
 * user actions through onOperation, which stores the argument bundle in operationArgs and starts
 * the matching request. The card-list, card-widget, add-card, repayment and order requests all run
 * asynchronously and update the progress bar when they finish. HTTP errors go to ApiErrorHandler
 * with a step code, onApiError opens the login dialog with that code, and onStepCompleted maps the
 * code back to the request to send again. Card verification and 3-D Secure pages open
 * WebViewActivity and return through onActivityResult.
 */
package com.calvivel.bistrozaim.activity;

import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.widget.Toolbar;
import androidx.fragment.app.Fragment;

import butterknife.ButterKnife;

import com.google.android.material.snackbar.Snackbar;
import com.google.android.material.textfield.TextInputLayout;
import com.calvivel.bistrozaim.R;
import com.calvivel.bistrozaim.activity.bankAccounts.BankCardActivity;
import com.calvivel.bistrozaim.activity.registration.LoginActivity;
import com.calvivel.bistrozaim.api.APIInterface;
import com.calvivel.bistrozaim.api.ApiClient;
import com.calvivel.bistrozaim.api.ErrorInfo;
import com.calvivel.bistrozaim.api.errorhandling.ApiErrorHandler;
import com.calvivel.bistrozaim.api.request.AddCardRequest;
import com.calvivel.bistrozaim.api.request.AnotherWayForPaymentFromCard;
import com.calvivel.bistrozaim.api.request.CreateOrderReq;
import com.calvivel.bistrozaim.api.request.GetUserCardsRequest;
import com.calvivel.bistrozaim.api.request.GetWidgetRequest;
import com.calvivel.bistrozaim.api.request.RepayLoanRequest;
import com.calvivel.bistrozaim.api.response.CardVerificationResponse;
import com.calvivel.bistrozaim.api.response.CardsResponse;
import com.calvivel.bistrozaim.api.response.CreateOrderResponse;
import com.calvivel.bistrozaim.api.response.OrderContractResponse;
import com.calvivel.bistrozaim.api.response.RepayLoanResponce;
import com.calvivel.bistrozaim.api.response.UserDataResponse;
import com.calvivel.bistrozaim.callback.ActivityActionListener;
import com.calvivel.bistrozaim.callback.OperationListener;
import com.calvivel.bistrozaim.fragment.AdditionalCreditFragment;
import com.calvivel.bistrozaim.fragment.RepayFragment;
import com.calvivel.bistrozaim.fragment.RepayResultFragment;
import com.calvivel.bistrozaim.validation2.FormValidator;

import io.reactivex.observers.DisposableSingleObserver;
import io.reactivex.Observable;

import java.util.ArrayList;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.HttpException;
import retrofit2.Response;

public class LoanOperationActivity extends LoginActivity implements OperationListener, ActivityActionListener {

    /**
     * The three views below are assigned by LoanOperationActivity_ViewBinding when
     * ButterKnife.bind runs in onCreate, so they are null until then.
     */
    Toolbar toolbar;

    ProgressBar pbLoading;

    LinearLayout clParent;

    /**
     * paymentSumm and contractNumber are set by the alternative-payment dialog before
     * verifyAnotherWayPayment runs, so a replay of step 1017 resends the same values.
     * orderReference comes from the verification page result (code 29) and is read by addCard.
     */
    String paymentSumm, contractNumber, orderReference;
    /**
     * Set from the verification page result. When true, an HTTP error from addCard is not handed
     * to the error handler.
     */
    boolean fromBackPressed;
    /**
     * userData and creditContract are filled only for the "operation_prolong" and
     * "operation_repay" screens. creditContract supplies the contract number read by repayLoan and
     * showAnotherWayPaymentDialog.
     */
    UserDataResponse.ResultData userData;
    OrderContractResponse.ResultData.CreditContract creditContract;
    /**
     * Holds the arguments of the last onOperation call. repayLoan and sendCreateOrder read it,
     * so it must be set before either runs, including on replay.
     */
    Bundle operationArgs;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // The layout must be set before ButterKnife.bind, and binding must finish before
        // showOperationFragment, because that method uses toolbar and starts loadUserCards, which
        // uses pbLoading.
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_waiting_for_result);
        ButterKnife.bind(this);
        showOperationFragment(getIntent().getStringExtra("operation"));

    }

    /**
     * Builds the fragment for the operation type, sets the toolbar title and, for the credit and
     * repay types, starts loading the user's cards. The type must not be null, because a switch on
     * a null String throws NullPointerException. A type that matches no case leaves fragment null,
     * and that null is still passed to showFragment.
     */
    void showOperationFragment(String type) {
        Fragment fragment = null;
        switch (type) {
            case "operation_addition_credit":
                // max_loan falls back to 0 when the extra is missing. The same "date" extra is
                // read again later by sendCreateOrder as the order end date.
                fragment = AdditionalCreditFragment.newInstance(
                        getIntent().getIntExtra("max_loan", 0),
                        getIntent().getStringExtra("date"));
                setupToolbar(toolbar, getString(R.string.pre_lending_order));
                loadUserCards();
                break;
            // Prolong and repay share one branch. The type string is passed on so RepayFragment
            // can tell the two apart.
            case "operation_prolong":
            case "operation_repay":
                userData = (UserDataResponse.ResultData) getIntent().getSerializableExtra("user_data");
                creditContract = (OrderContractResponse.ResultData.CreditContract) getIntent().getSerializableExtra("contract_order");
                fragment = RepayFragment.newInstance(userData, creditContract, type);
                setupToolbar(toolbar, getString(R.string.loan_payment));
                loadUserCards();
                break;
            // The result screen loads no cards, so pbLoading is not shown here.
            case "operation_result":
                fragment = RepayResultFragment.newEmptyInstance();
                setupToolbar(toolbar, getString(R.string.success_payment_));
                break;
        }
        showFragment(fragment);
    }

    @Override
    public void onApiError(ErrorInfo errorInfo, int stepFailedNumber) {
        // Codes 301 and 400 add a wrong-credentials toast. Every other code goes straight to the
        // login dialog. In both cases stepFailedNumber is passed on so that onStepCompleted can
        // later repeat the failed request.
        pbLoading.setVisibility(View.INVISIBLE);
        if (errorInfo.getCode() == 301 || errorInfo.getCode() == 400)
            Toast.makeText(this, getString(R.string.wrong_login_or_password), Toast.LENGTH_SHORT).show();
        startLogin(R.layout.dialog_login, getString(R.string.login_to), this, this, stepFailedNumber);
    }

    // Repeats the request that belongs to the given step code
    @Override
    public void onStepCompleted(int stepId) {
        // Codes 1005 and 1013 only change the progress bar. The other codes rerun the request that
        // sent that code to the error handler: 1004 loadCardWidget, 1006 loadUserCards, 1007
        // addCard, 1009 repayLoan, 8016 sendCreateOrder and 1017 verifyAnotherWayPayment. Code
        // 8000 reruns checkOrderAndContract. An unknown code does nothing.
        if (1005 == stepId)
            pbLoading.setVisibility(View.INVISIBLE);
        else if (1013 == stepId) {
            pbLoading.setVisibility(View.VISIBLE);
        } else if (1004 == stepId)
            loadCardWidget();
        else if (1006 == stepId)
            loadUserCards();
        else if (1007 == stepId)
            addCard();
        else if (8000 == stepId)
            checkOrderAndContract(this, 8000);
        else if (1009 == stepId)
            repayLoan();
        else if (8016 == stepId)
            sendCreateOrder();
        else if (1017 == stepId)
            verifyAnotherWayPayment();
    }

    @Override
    public void onBankAccountRequested() {
        loadCardWidget();
    }

    /**
     * Registers the card identified by orderReference, which onActivityResult sets just before
     * calling this. A result code of 1 reloads the card list so the fragment shows the new card.
     * Any other result code is dropped silently.
     */
    void addCard() {
        pbLoading.setVisibility(View.VISIBLE);
        Call<CardsResponse> call = ApiClient.createApiWithToken(this, getAccessToken())
                .addCard(new AddCardRequest(orderReference));
        call.enqueue(new Callback<CardsResponse>() {
            @Override
            public void onResponse(Call<CardsResponse> call, Response<CardsResponse> response) {
                pbLoading.setVisibility(View.GONE);
                if (response.isSuccessful()) {
                    if (response.body().getResultCode() == 1)
                        loadUserCards();
                } else {
                    // When the verification page reported from_back_pressed, an HTTP error is not
                    // passed on, so no login dialog opens and step 1007 is not repeated.
                    if (!fromBackPressed)
                        ApiErrorHandler.handleHttpResponse(response, LoanOperationActivity.this, LoanOperationActivity.this, 1007);
                }
            }

            @Override
            public void onFailure(Call<CardsResponse> call, Throwable t) {
                // A network failure only shows a retry toast and does not retry automatically.
                call.cancel();
                pbLoading.setVisibility(View.GONE);
                Toast.makeText(LoanOperationActivity.this, R.string.error_server_connection_retry, Toast.LENGTH_SHORT).show();
            }
        });
    }


    /**
     * Sends the amount and contract number held in the fields, so a replay of step 1017 resends
     * the same values. Result code 1 opens the verification page with request code 29, and
     * onActivityResult then calls addCard when that page returns result code 29. Result code 2
     * shows a wrong-contract-number toast. Other codes do nothing.
     */
    void verifyAnotherWayPayment() {
        pbLoading.setVisibility(View.VISIBLE);
        Call<CardVerificationResponse> call = ApiClient.createApiWithToken(this, getAccessToken()).
                anotherWayForPaymentFromCard(new AnotherWayForPaymentFromCard(paymentSumm, contractNumber));
        call.enqueue(new Callback<CardVerificationResponse>() {
            @Override
            public void onResponse(Call<CardVerificationResponse> call, Response<CardVerificationResponse> response) {
                pbLoading.setVisibility(View.GONE);
                if (response.isSuccessful()) {
                    CardVerificationResponse verificationResponse = response.body();

                    if (verificationResponse.getResultCode() == 1) {
                        Intent intent = new Intent(LoanOperationActivity.this, WebViewActivity.class);
                        intent.putExtra("card_verification_miodel", verificationResponse.getResultData());
                        startActivityForResult(intent, 29);
                    } else if (verificationResponse.getResultCode() == 2) {
                        Toast.makeText(LoanOperationActivity.this, R.string.card_error_wrong_contract_number, Toast.LENGTH_SHORT).show();
                    }
                } else
                    ApiErrorHandler.handleHttpResponse(response, LoanOperationActivity.this, LoanOperationActivity.this, 1017);
            }

            @Override
            public void onFailure(Call<CardVerificationResponse> call, Throwable t) {
                call.cancel();
                pbLoading.setVisibility(View.GONE);
                Toast.makeText(LoanOperationActivity.this, R.string.error_server_connection_retry, Toast.LENGTH_SHORT).show();
            }
        });
    }

    /**
     * Shows an amount dialog for the current contract. The positive button starts disabled and is
     * enabled only while the validator reports a valid amount. Confirming copies the amount and
     * contract number into fields before calling verifyAnotherWayPayment, which reads only those
     * fields.
     */
    public void showAnotherWayPaymentDialog() {
        super.showCustomDialog(R.layout.dialog_another_way_payment, getString(R.string.loan_payment));
        final TextInputLayout textInputLayout = dialogView.findViewById(R.id.textInputLayout2);
        final EditText etSumm = dialogView.findViewById(R.id.etSumm);
        final TextView tvOrderNumber = dialogView.findViewById(R.id.tvOrderNumber);
        tvOrderNumber.setText(creditContract.getContractNumber());
        dialogBuilder.setPositiveButton(getString(R.string.repayment_for_the_loan), (dialog, which) -> {
            paymentSumm = etSumm.getText().toString();
            contractNumber = creditContract.getContractNumber();
            verifyAnotherWayPayment();
        });
        // The subscription is added to disposables, which ties its lifetime to the activity's
        // disposable container rather than to the dialog.
        Observable<Boolean> validation = FormValidator.watchFieldLenient(etSumm, textInputLayout, getString(R.string.wrong_zero), FormValidator.positiveIntegerPattern);
        disposables.add(validation.subscribe((isValid -> {
            // Each emission first sets the error and disables the button, then undoes both when
            // the value is valid. The button therefore ends up in the state of the latest check.
            textInputLayout.setErrorEnabled(true);
            textInputLayout.setError(getString(R.string.wrong_zero));
            dialog.getButton(DialogInterface.BUTTON_POSITIVE).setEnabled(false);
            if (isValid) {
                textInputLayout.setError(null);
                textInputLayout.setErrorEnabled(false);
                dialog.getButton(DialogInterface.BUTTON_POSITIVE).setEnabled(true);
            }
        })));
        dialog = dialogBuilder.create();
        dialog.show();
        // The button is disabled again after show(), because getButton only returns the button
        // once the dialog has been shown.
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).setEnabled(false);
    }

    /**
     * Builds an additional-credit order from operationArgs (loan_summ read as a float, card_code)
     * and the intent's "date" extra, with payment method code 2. Result 1 rechecks order and
     * contract state under step 8000. Codes 205 to 208 show a snackbar, and any other code shows
     * nothing. An HTTP error is reported as step 8016.
     */
    void sendCreateOrder() {
        pbLoading.setVisibility(View.VISIBLE);
        float loanSumm = operationArgs.getFloat("loan_summ");
        APIInterface api = ApiClient.createApiWithToken(LoanOperationActivity.this, getAccessToken());

        CreateOrderReq req = new CreateOrderReq();
        req.setOrderSumm(loanSumm);
        req.setMethodPaymentCode(2);
        req.setAdditionCredit(true);
        req.setOrderDateEnd(getIntent().getStringExtra("date"));
        req.setCardCode(operationArgs.getInt("card_code"));
        Call<CreateOrderResponse> call = api.sendApply(req);
        call.enqueue(new Callback<CreateOrderResponse>() {
            @Override
            public void onResponse(Call<CreateOrderResponse> call, Response<CreateOrderResponse> response) {
                pbLoading.setVisibility(View.INVISIBLE);

                CreateOrderResponse orderResponse = response.body();
                if (response.isSuccessful()) {
                    switch (orderResponse.getResultCode()) {
                        case 1:
                            checkOrderAndContract(LoanOperationActivity.this, 8000);
                            break;
                        case 206:
                            Snackbar.make(clParent, R.string.you_already_have_order, Snackbar.LENGTH_LONG).show();
                            break;
                        case 207:
                            Snackbar.make(clParent, R.string.cant_create_order, Snackbar.LENGTH_LONG).show();
                            break;
                        case 208:
                            // For example, with a delay of 3 days the string "3" is formatted into
                            // the create_order_later message.
                            int daysBeforeCreditOrder = orderResponse.getResultData().getDelayDayBeforeNewCreditOrder();
                            Snackbar.make(clParent, String.format(getString(R.string.create_order_later), daysBeforeCreditOrder + ""), Snackbar.LENGTH_LONG).show();
                            break;
                        case 205:
                            Snackbar.make(clParent, R.string.you_already_have_contract, Snackbar.LENGTH_LONG).show();
                            break;
                    }
                } else
                    ApiErrorHandler.handleHttpResponse(response, LoanOperationActivity.this, LoanOperationActivity.this, 8016);
            }

            @Override
            public void onFailure(Call<CreateOrderResponse> call, Throwable t) {
                call.cancel();
                pbLoading.setVisibility(View.INVISIBLE);
                Toast.makeText(LoanOperationActivity.this, R.string.error_server_connection_retry, Toast.LENGTH_SHORT).show();
            }
        });
    }

    // 31: 3-D Secure page, 29 result: card verified, 30 result: updated card list
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // A null data intent is ignored for every request and result code. Request 31 is the 3-D
        // Secure page started by repayLoan. Every other request code is handled by result code
        // alone.
        super.onActivityResult(requestCode, resultCode, data);
        if (data != null) {
            if (requestCode == 31) {
                // The activity closes only when the page reports that the payment page was
                // reached. Otherwise the user stays on the current screen.
                if (data.getBooleanExtra("action_payment_page_reached", false)) {
                    finish();
                }
            } else {
                // Result 29 stores both values before addCard runs, because addCard sends
                // orderReference and checks fromBackPressed in its error path.
                if (resultCode == 29) {
                    orderReference = data.getStringExtra("orderReference");
                    fromBackPressed = data.getBooleanExtra("from_back_pressed", false);
                    addCard();
                }
                if (resultCode == 30) {
                    // Result 30 passes the returned card list to whichever of the two card-showing
                    // fragments is currently in the container. Any other fragment ignores it.
                    ArrayList<CardsResponse.ResultData.BankCards> cards = (ArrayList<CardsResponse.ResultData.BankCards>) data.getSerializableExtra(BankCardActivity.cardsExtra);
                    Fragment fragment = getSupportFragmentManager().findFragmentById(R.id.container);
                    if (fragment instanceof AdditionalCreditFragment)
                        ((AdditionalCreditFragment) fragment).setCards(cards);
                    else if (fragment instanceof RepayFragment)
                        ((RepayFragment) fragment).setBankCards(cards);
                }
            }
        }
    }

    @Override
    public void onRestorePasswordRequested() {
    }

    /**
     * Fetches the user's cards and passes them to the current fragment. A null body, null result
     * data, null list or empty list all become an empty list, so the fragment never receives null.
     * HTTP errors are reported as step 1006.
     */
    void loadUserCards() {
        pbLoading.setVisibility(View.VISIBLE);
        Call<CardsResponse> call = ApiClient.createApiWithToken(this, getAccessToken())
                .getUserCards(new GetUserCardsRequest(true));
        call.enqueue(new Callback<CardsResponse>() {
            @Override
            public void onResponse(Call<CardsResponse> call, Response<CardsResponse> response) {
                pbLoading.setVisibility(View.GONE);
                if (response.isSuccessful()) {
                    CardsResponse cardsResponse = response.body();
                    final Fragment fragment = getSupportFragmentManager().findFragmentById(R.id.container);

                    ArrayList<CardsResponse.ResultData.BankCards> cards = new ArrayList<>();
                    if (cardsResponse != null && cardsResponse.getResultData() != null && cardsResponse.getResultData().getBankCards() != null &&
                            cardsResponse.getResultData().getBankCards().size() != 0) {
                        cards = cardsResponse.getResultData().getBankCards();
                    }
                    // commit() writes the flag synchronously. For example, two cards store
                    // cards_exist true and zero cards store false.
                    preferencesEditor.putBoolean("cards_exist", cards != null && cards.size() > 0).commit();
                    if (fragment instanceof RepayFragment) {

                        ((RepayFragment) fragment).setBankCards(cards);

                    } else if (fragment instanceof AdditionalCreditFragment) {
                        ((AdditionalCreditFragment) fragment).setCards(cards);
                    }
                } else
                    ApiErrorHandler.handleHttpResponse(response, LoanOperationActivity.this, LoanOperationActivity.this, 1006);
            }

            @Override
            public void onFailure(Call<CardsResponse> call, Throwable t) {
                call.cancel();
                pbLoading.setVisibility(View.GONE);
                Toast.makeText(LoanOperationActivity.this, R.string.error_server_connection_retry, Toast.LENGTH_SHORT).show();
            }
        });
    }

    /**
     * Requests the card widget. Result code 1 opens it in WebViewActivity with request code 29,
     * the same path as verifyAnotherWayPayment, so a successful page leads to addCard. Other
     * result codes do nothing, and an HTTP error is reported as step 1004.
     */
    void loadCardWidget() {
        pbLoading.setVisibility(View.VISIBLE);
        Call<CardVerificationResponse> call = ApiClient.createApiWithToken(LoanOperationActivity.this, getAccessToken())
                .getCardWidgetText(new GetWidgetRequest());
        call.enqueue(new Callback<CardVerificationResponse>() {
            @Override
            public void onResponse(Call<CardVerificationResponse> call, Response<CardVerificationResponse> response) {
                pbLoading.setVisibility(View.INVISIBLE);
                if (response.isSuccessful()) {
                    CardVerificationResponse verificationResponse = response.body();

                    if (verificationResponse.getResultCode() == 1) {
                        Intent intent = new Intent(LoanOperationActivity.this, WebViewActivity.class);
                        intent.putExtra("card_verification_miodel", verificationResponse.getResultData());
                        startActivityForResult(intent, 29);
                    }
                } else
                    ApiErrorHandler.handleHttpResponse(response, LoanOperationActivity.this, LoanOperationActivity.this, 1004);
            }

            @Override
            public void onFailure(Call<CardVerificationResponse> call, Throwable t) {
                call.cancel();
                pbLoading.setVisibility(View.GONE);
                Toast.makeText(LoanOperationActivity.this, R.string.error_server_connection_retry, Toast.LENGTH_SHORT).show();
            }
        });
    }

    /**
     * Reads payment_type, card_code or bonus_id, and loan_summ from operationArgs, so
     * operationArgs must already be set. Payment type 1 sends card_code, and any other type sends
     * bonus_id. The amount is read as a double and turned into text, so 1500.0 becomes "1500.0".
     */
    void repayLoan() {
        pbLoading.setVisibility(View.VISIBLE);


        RepayLoanRequest repayLoanRequest = new RepayLoanRequest();
        int paymentType = operationArgs.getInt("payment_type");
        if (paymentType == 1)
            repayLoanRequest.setCardCode(operationArgs.getInt("card_code"));
        else
            repayLoanRequest.setBonusId(operationArgs.getInt("bonus_id"));
        repayLoanRequest.setOrderNumber(creditContract.getContractNumber());
        repayLoanRequest.setSumm(operationArgs.getDouble("loan_summ") + "");
        repayLoanRequest.setPaymentType(paymentType);
        APIInterface api = ApiClient.createApiWithToken(this, getAccessToken());

        // The request runs on the IO scheduler and its result is delivered on the main thread, so
        // the callbacks can update views directly. The Disposable is kept in disposables.
        disposables.add(api.repayLoan(repayLoanRequest)
                .subscribeOn(io.reactivex.schedulers.Schedulers.io())
                .observeOn(io.reactivex.android.schedulers.AndroidSchedulers.mainThread())
                .subscribeWith(new DisposableSingleObserver<RepayLoanResponce>() {
                    @Override
                    public void onError(Throwable e) {
                        pbLoading.setVisibility(View.INVISIBLE);
                        // HTTP errors go through the error handler as step 1009, and
                        // onStepCompleted then runs this method again. Any other error only shows
                        // a payment-system snackbar.
                        if (e instanceof HttpException) {
                            ApiErrorHandler.handleThrowable(e, LoanOperationActivity.this, LoanOperationActivity.this, 1009);
                        } else
                            Snackbar.make(clParent, R.string.card_error_payment_system, Snackbar.LENGTH_LONG).show();
                    }

                    @Override
                    public void onSuccess(RepayLoanResponce response) {
                        pbLoading.setVisibility(View.GONE);
                        String snackbarMessage = "";
                        // Known reason codes pick an error message. 1211 opens the
                        // alternative-payment dialog and 1212 opens a 3-D Secure page; both leave
                        // the message empty, so no snackbar is shown. Any unlisted code, including
                        // a success code, falls into default and shows the generic payment-system
                        // message.
                        switch (response.getReasonCode()) {
                            case 1160:
                                snackbarMessage = getString(R.string.card_error_wrong_payment_type);
                                break;
                            case 1163:
                                snackbarMessage = getString(R.string.card_error_not_enough_money);
                                break;
                            case 1164:
                                snackbarMessage = getString(R.string.card_error_expired);
                                break;
                            case 1165:
                                snackbarMessage = getString(R.string.card_error);
                                break;
                            case 1211:
                                showAnotherWayPaymentDialog();
                                break;
                            case 1212:
                                // Auto-submitting form that opens the card issuer's 3-D Secure page
                                Intent intent = new Intent(LoanOperationActivity.this, WebViewActivity.class);
                                // The server values are concatenated into the HTML as they are,
                                // without escaping. The page is passed as a string extra, and the
                                // "from_3ds" source tag goes with it.
                                String html = "\t\n" +
                                        "<html>\n" +
                                        "<body>\n" +
                                        "<form name=\"MPIform\" action=\"" + response.getResultData().getD3AcsUrl() + "\" method=\"POST\">\n" +
                                        "<input type=\"hidden\" name=\"PaReq\" value=\"" + response.getResultData().getD3Pareq() + "\">\n" +
                                        "<input type=\"hidden\" name=\"MD\" value=\"" + response.getResultData().getD3Md() + "\">\n" +
                                        "<input type=\"hidden\" name=\"TermUrl\" value=\"" + response.getResultData().getTempUrl() + "\">\n" +
                                        "</form>\n" +
                                        "<body onload=\"document.forms[0].submit();\">" +
                                        "</html>\n";
                                pbLoading.setVisibility(View.INVISIBLE);
                                intent.putExtra("card_verification_miodel", html);
                                intent.putExtra("source", "from_3ds");
                                // Request code 31 routes the result to the branch in
                                // onActivityResult that finishes the activity once the payment
                                // page has been reached.
                                startActivityForResult(intent, 31);
                                break;
                            default:
                                snackbarMessage = getString(R.string.card_error_payment_system);
                                break;
                        }
                        if (!snackbarMessage.isEmpty()) Snackbar.make(clParent, snackbarMessage, Snackbar.LENGTH_LONG).show();
                    }
                }));
    }

    @Override
    public void onOperation(final Bundle args) {
        // A bundle without operation_name is ignored entirely and operationArgs keeps its previous
        // value. Otherwise the bundle is stored first, because repayLoan and sendCreateOrder read
        // it and their replays through onStepCompleted reuse it.
        String operationName = args.getString("operation_name");
        if (operationName != null) {
            operationArgs = args;
            switch (operationName) {
                case "operation_repay":
                    repayLoan();
                    break;
                case "operation_result":
                    // checkOrderAndContract is given this activity and step 8000, so a failure
                    // there can be repeated through onStepCompleted.
                    pbLoading.setVisibility(View.VISIBLE);
                    checkOrderAndContract(this, 8000);
                    break;
                case "operation_another_pay":
                    showAnotherWayPaymentDialog();
                    break;
                case "operation_addition_credit":
                    sendCreateOrder();
                    break;


            }
        }
    }
}
