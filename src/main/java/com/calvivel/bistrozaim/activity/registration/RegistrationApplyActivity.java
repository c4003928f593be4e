/*
 * Collects a loan sum, a term and a payout method from a signed-in user, then sends them as an
 * order. Calculator rates and the outlet list are kept in shared preferences with save times.
 * Either is reused only when less than 24 hours old; otherwise it is requested again. Server
 * answers fill shared fields such as rates, outlets, bankCards and outletChoices, and submitOrder
 * later reads them. The action codes that each request passes to ApiErrorHandler are the same
 * codes that onStepCompleted maps back to a retry of that request. The submit button is enabled
 * only when the consent box is checked and the chosen payout method has its data.
 */
package com.calvivel.bistrozaim.activity.registration;

import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.util.Pair;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.SeekBar;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.widget.Toolbar;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.google.android.material.textfield.TextInputLayout;
import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonArray;
import com.google.gson.reflect.TypeToken;
import com.satsuware.usefulviews.LabelledSpinner;
import com.calvivel.bistrozaim.R;
import com.calvivel.bistrozaim.activity.WebViewActivity;
import com.calvivel.bistrozaim.api.APIInterface;
import com.calvivel.bistrozaim.api.ApiClient;
import com.calvivel.bistrozaim.api.ErrorInfo;
import com.calvivel.bistrozaim.api.errorhandling.ApiErrorHandler;
import com.calvivel.bistrozaim.api.request.AddCardRequest;
import com.calvivel.bistrozaim.api.request.CalculatorRequest;
import com.calvivel.bistrozaim.api.request.CreateOrderReq;
import com.calvivel.bistrozaim.api.request.GetUserCardsRequest;
import com.calvivel.bistrozaim.api.request.GetWidgetRequest;
import com.calvivel.bistrozaim.api.request.OutletRequest;
import com.calvivel.bistrozaim.api.response.CardVerificationResponse;
import com.calvivel.bistrozaim.api.response.CardsResponse;
import com.calvivel.bistrozaim.api.response.CreateOrderResponse;
import com.calvivel.bistrozaim.api.response.OutletResponse;
import com.calvivel.bistrozaim.api.response.PublicCalculatorResponse;
import com.calvivel.bistrozaim.api.response.UserDataResponse;
import com.calvivel.bistrozaim.api.response.UserStatus;
import com.calvivel.bistrozaim.callback.ActivityActionListener;
import com.calvivel.bistrozaim.callback.MessageListener;
import com.calvivel.bistrozaim.helpers.HtmlTextUtils;
import com.calvivel.bistrozaim.helpers.LoanCalculatorViews;
import com.calvivel.bistrozaim.helpers.PreferenceListStore;
import com.calvivel.bistrozaim.validation2.FormValidator;

import io.reactivex.Observable;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/**
 * Order screen shown after registration: loan calculator, payout method (outlet or card), consent
 * box and order submission. Server callbacks report back through MessageListener and
 * ActivityActionListener with the action codes handled in onStepCompleted.
 */
public class RegistrationApplyActivity extends LoginActivity implements View.OnClickListener, MessageListener, ActivityActionListener {
    @BindView(R.id.etOutlet)
    EditText etOutlet;

    @BindView(R.id.tilOutlet)
    TextInputLayout tilOutlet;

    @BindView(R.id.etRegion)
    EditText etRegion;

    @BindView(R.id.tilRegion)
    TextInputLayout tilRegion;

    @BindView(R.id.spCards)
    LabelledSpinner spCards;

    @BindView(R.id.cbConfirm)
    CheckBox cbConfirm;

    @BindView(R.id.tvAction)
    TextView tvAction;

    @BindView(R.id.btnCreate)
    Button btnCreate;

    @BindView(R.id.tvThermsAndConditions)
    TextView tvThermsAndConditions;

    @BindView(R.id.toolbar)
    Toolbar toolbar;

    @BindView(R.id.tvDays)
    TextView tvDays;

    @BindView(R.id.tvDaysExist)
    TextView tvDaysExist;

    @BindView(R.id.tvDateToPay)
    TextView tvDateToPay;

    @BindView(R.id.tvToPay)
    TextView tvToPay;

    @BindView(R.id.tvLoanValue)
    TextView tvLoanValue;

    @BindView(R.id.ivBackArrow)
    ImageView ivBackArrow;

    @BindView(R.id.btnLoanMinus)
    ImageButton btnLoanMinus;

    @BindView(R.id.btnLoanPlus)
    ImageButton btnLoanPlus;

    @BindView(R.id.btnDaysMinus)
    ImageButton btnDaysMinus;

    @BindView(R.id.btnDaysPlus)
    ImageButton btnDaysPlus;

    @BindView(R.id.sbLoan)
    SeekBar sbLoan;

    @BindView(R.id.sbDays)
    SeekBar sbDays;

    @BindView(R.id.tvBonuses)
    TextView tvBonuses;

    @BindView(R.id.tvBonusesVal)
    TextView tvBonusesVal;

    @BindView(R.id.tvLoanValueExist)
    TextView tvLoanValueExist;

    @BindView(R.id.tvForOldCustomers)
    TextView tvForOldCustomers;

    @BindView(R.id.tvValue)
    TextView tvValue;

    /**
     * Not bound by ButterKnife. onCreate looks it up inside llDiscount, so it points at the
     * tvValue within the discount row.
     */
    TextView tvDiscountValue;

    @BindView(R.id.llDiscount)
    LinearLayout llDiscount;

    @BindView(R.id.pbLoading)
    ProgressBar pbLoading;

    @BindView(R.id.ivProfile)
    ImageView ivProfile;

    @BindView(R.id.ivArrowCollapse)
    ImageView ivArrowCollapse;

    @BindView(R.id.llContainer)
    LinearLayout llContainer;

    @BindView(R.id.llCalculator)
    LinearLayout llCalculator;
    /**
     * Not bound by ButterKnife. onCreate looks it up after the seek bar listeners are set, then
     * gives it its items and its listener.
     */
    LabelledSpinner spReceiving;
    @BindView(R.id.tvChange)
    TextView tvChange;
    /**
     * Holds (outletCode, address) pairs for the region currently in etRegion, sorted by address.
     * populateOutlets rebuilds it each time a region is picked, and submitOrder resolves the
     * department code against it.
     */
    ArrayList<Pair<Integer, String>> outletChoices;
    /**
     * Stays null until the outlet option is first chosen. It is then filled from the preference
     * cache or from loadOutlets, and the null check in the receiving listener depends on that.
     */
    ArrayList<OutletResponse.ResultData> outlets;
    private ArrayAdapter<String> receivingAdapter;
    /**
     * The server sets this to the days to wait (result code 208). Once it is non-zero, submitOrder
     * stops at its first check and sends no request.
     */
    int delayDays;
    /**
     * Equals maxLoan - minLoan and is used as sbLoan's max, so progress 0 stands for minLoan.
     */
    int loanRange;
    /**
     * null means no promo code is applied, and a tap on tvAction then opens the promo dialog. Any
     * non-null value makes the same tap remove the code. onCreate overwrites the initial "" with
     * the stored value, whose default is null.
     */
    String promoCode = "";
    /**
     * 1 means pickup at an outlet and 2 means transfer to a card. It is sent as the payment method
     * code, and it decides whether submitOrder sends a department code or a card code.
     */
    int paymentMethod = 1;
    /**
     * Holds the position last chosen in spCards. setupCardSpinner lists cards in bankCards order,
     * so this is also an index into bankCards.
     */
    int selectedCardIndex = 0;
    /**
     * Calculator rows, either parsed from the "private_rates" preference or taken from the API.
     * updateLoanLimits derives minLoan and maxLoan from them.
     */
    List<PublicCalculatorResponse.ResultData> rates;
    /**
     * Set once in onCreate. It is true when the outlet cache was saved 24 hours or more ago, or
     * never saved.
     */
    boolean outletsOutdated;
    boolean ratesOutdated;
    /**
     * These defaults apply only until updateLoanLimits replaces them with the sums found in rates.
     */
    private int minLoan = 300;
    private int maxLoan = 10000;
    /**
     * Read from the card verification result. When true, addCard does not pass HTTP errors to the
     * error handler.
     */
    boolean fromBackPressed;
    /**
     * Reference returned by the card verification screen. addCard sends it to register the card.
     */
    String orderReference;
    /**
     * Assigned only from a non-empty server list. An empty answer leaves it as it was, which is
     * null on first load.
     */
    ArrayList<CardsResponse.ResultData.BankCards> bankCards;
    /**
     * Unique (regionCode, regionName) pairs, kept in the order each region is first met in
     * outlets.
     */
    ArrayList<Pair<Integer, String>> regionChoices;

    /**
     * Binds the views and restores the calculator and promo state from preferences. It works out
     * whether the cached data is stale and wires every listener. It starts a rates refresh before
     * sbLoan's max is set from the loan limits.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_registration_apply);
        ButterKnife.bind(this);
        String[] items = new String[]{getString(R.string.cash_in), getString(R.string.transfer_to_card)};
        // actionButton is the submit button (btnNext). onClick sends its taps to submitOrder.
        actionButton = findViewById(R.id.btnNext);
        handleActionIntent(getIntent());
        receivingAdapter =
                new ArrayAdapter<>(this, android.R.layout.simple_spinner_item, items);
        receivingAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);

        // A missing key reads as 0, so a cache that was never saved always counts as outdated.
        long lastCheckedMillis = preferences.getLong("last_checked_millis", 0);
        long calculatorCheckedMillis = preferences.getLong("last_checked_millis_private_rates", 0);
        long currentTime = System.currentTimeMillis();

        long calculatorDiffMillis = currentTime - calculatorCheckedMillis;
        long diffMillis = currentTime - lastCheckedMillis;
        // 24 * 60 * 60 * 1000 = 86,400,000 ms. For example, a save 23 hours ago gives 82,800,000,
        // which is below the limit, so the cache is still used.
        outletsOutdated = diffMillis >= 24 * 60 * 60 * 1000;
        ratesOutdated = calculatorDiffMillis >= 24 * 60 * 60 * 1000;

        Drawable editDrawable = androidx.appcompat.content.res.AppCompatResources.getDrawable(this, R.drawable.ic_edit_black_24dp);
        tvChange.setCompoundDrawablesWithIntrinsicBounds(editDrawable, null, null, null);

        // These are the values onPause saved last time. Without them the screen starts at 1800 and
        // 30 days.
        float firstLoanValue = preferences.getFloat("calculator_loan", 1800);
        int firstDaysValue = preferences.getInt("calculator_period", 30);

        // Any stored code means a promo is active, so tvAction starts as a remove button.
        promoCode = preferences.getString("promo_code", null);
        if (promoCode != null) {
            showRemovePromoButton();
        }

        // The cast drops the fraction of the stored float, so 1800.0 is shown as "1800".
        tvLoanValueExist.setText((int) firstLoanValue + "");
        tvLoanValue.setText((int) firstLoanValue + "");
        tvDaysExist.setText(firstDaysValue + "");
        tvDays.setText(firstDaysValue + "");

        // the days seek bar starts at 7 days
        sbLoan.setProgress((int) firstLoanValue - minLoan);
        // For example, 30 days gives progress 23. The listeners are not attached yet, so these
        // calls do not change the labels set above.
        sbDays.setProgress(firstDaysValue - 7);

        tvAction.setOnClickListener(this);
        actionButton.setOnClickListener(this);
        tvChange.setOnClickListener(this);

        ivBackArrow.setOnClickListener(this);

        btnLoanMinus.setOnClickListener(this);
        btnLoanPlus.setOnClickListener(this);
        btnDaysMinus.setOnClickListener(this);
        btnDaysPlus.setOnClickListener(this);
        ivProfile.setOnClickListener(this);
        ivArrowCollapse.setOnClickListener(this);

        UserStatus userStatus = (UserStatus) getIntent().getSerializableExtra("contract_order");
        // showNewContractBonus reads this user data each time the calculator changes.
        userData = (UserDataResponse.ResultData) getIntent().getSerializableExtra("user_data");
        // This must run before refreshCalculator, because refreshCalculator clears this view's
        // text first.
        tvDiscountValue = llDiscount.findViewById(R.id.tvValue);
        // With fresh cached rates, the limits and results update right away. Otherwise the API
        // answer does it later.
        refreshCalculator(false);
        // On the cached path this recomputes the same range that updateLoanLimits already set. On
        // the API path it uses the defaults until the answer comes: 10000 - 300 = 9700.
        loanRange = maxLoan - minLoan;
        sbLoan.setMax(loanRange);
        sbLoan.incrementProgressBy(100);
        sbLoan.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                // Progress below 0 is set back to 0, which calls this listener again with 0.
                if (progress < 0) {
                    sbLoan.setProgress(0);
                    tvLoanValue.setText(String.valueOf(progress + minLoan));
                } else {
                    // Rounds down to a multiple of 100 from minLoan. For example, progress 1250
                    // becomes 1200, and with minLoan 300 the label shows 1500.
                    progress /= 100;
                    progress *= 100;
                    tvLoanValue.setText(String.valueOf(progress + minLoan));

                    // Recomputes the due date, the amount to repay and the discount from the label
                    // texts and rates, so the label must be set first.
                    LoanCalculatorViews.updateResultsFromText(tvLoanValue, rates, tvDays,
                            tvDateToPay, tvToPay, RegistrationApplyActivity.this,
                            tvDiscountValue, llDiscount);
                    LoanCalculatorViews.showNewContractBonus(tvLoanValue, tvBonuses, tvBonusesVal, userData, RegistrationApplyActivity.this);

                    // Copies the values into the collapsed summary views shown in llContainer.
                    tvLoanValueExist.setText(tvLoanValue.getText().toString());
                    tvDaysExist.setText(tvDays.getText().toString());
                }
            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {

            }

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {

            }
        });

        sbDays.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                // Progress 0 stands for 7 days, so progress 23 shows 30.
                progress += 7;
                // Any change to the term hides the note for returning customers.
                tvForOldCustomers.setVisibility(View.GONE);
                tvDays.setText(String.valueOf(progress));
                tvDaysExist.setText(String.valueOf(progress));

                LoanCalculatorViews.updateResultsFromText(tvLoanValue, rates, tvDays,
                        tvDateToPay, tvToPay, RegistrationApplyActivity.this,
                        tvDiscountValue, llDiscount);

                LoanCalculatorViews.showNewContractBonus(tvLoanValue, tvBonuses, tvBonusesVal, userData, RegistrationApplyActivity.this);
            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {

            }

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {

            }
        });

        // btnCreate is visible only when the user has no cards. It starts verification of a new
        // card.
        btnCreate.setOnClickListener(v -> requestCardVerification());
        spReceiving = findViewById(R.id.spTypeOfReceiving);
        spReceiving.setItemsArray(R.array.get_money_approach_array);
        spReceiving.setOnItemChosenListener(new LabelledSpinner.OnItemChosenListener() {
            @Override
            public void onItemChosen(View labelledSpinner, AdapterView<?> adapterView, View view, int position, long id) {
                // Position 1 in the payout options array is outlet pickup. Every other position is
                // treated as card transfer.
                if (position == 1) {
                    paymentMethod = 1;
                    // Only the first choice of this option loads outlets. The cache is used when
                    // it is fresh and not null; otherwise loadOutlets fetches the list and shows
                    // the fields when it succeeds.
                    if (outlets == null) {
                        outlets = PreferenceListStore.loadOutlets(preferences, "pref_otlets");
                        if (!outletsOutdated && outlets != null) {
                            showLocationFields();
                            populateRegions();
                        } else {
                            loadOutlets();
                        }

                        // The button is disabled first and enabled again only when region, outlet
                        // and consent are all present.
                        disableButton();

                        if (!etRegion.getText().toString().isEmpty() && !etOutlet.getText().toString().isEmpty() && cbConfirm.isChecked()) {
                            enableButton();
                        }

                        return;
                    } else {
                        showLocationFields();
                        disableButton();

                        if (cbConfirm.isChecked() && !etOutlet.getText().toString().isEmpty() && !etRegion.getText().toString().isEmpty()) {
                            enableButton();
                        }
                    }
                } else {
                    // Card mode hides the region and outlet fields. The cards are fetched once;
                    // after that the spinner is rebuilt from bankCards.
                    tilRegion.setVisibility(View.GONE);
                    tilOutlet.setVisibility(View.GONE);

                    paymentMethod = 2;
                    if (bankCards == null) {
                        loadUserCards();
                    } else {
                        if (cbConfirm.isChecked() && bankCards.size() > 0) {
                            enableButton();
                        }
                        setupCardSpinner();
                    }
                }
            }

            @Override
            public void onNothingChosen(View view, AdapterView<?> adapterView) {
            }
        });


        // The terms text is a format string filled with the document address and shown as HTML, so
        // the link can be tapped.
        String termsStr = String.format(getString(R.string.confirm_personal_data_apply),
                "https://loans.example/oferta.pdf");
        HtmlTextUtils.setHtmlText(termsStr, tvThermsAndConditions);

        // Each change to the consent box disables the button, then checks what the current payout
        // method needs. Outlet mode needs both fields filled; card mode needs at least one loaded
        // card.
        cbConfirm.setOnCheckedChangeListener((buttonView, isChecked) -> {
            disableButton();
            if (isChecked) {
                if (paymentMethod == 1) {
                    if (!etRegion.getText().toString().isEmpty() &&
                            !etOutlet.getText().toString().isEmpty()) {
                        enableButton();
                    }
                } else {
                    if (bankCards != null && bankCards.size() > 0) {
                        enableButton();
                    }
                }
            }
        });

        // Each validator emits whether its trimmed field is valid and shows the given error in its
        // TextInputLayout.
        Observable<Boolean> regionObservable = FormValidator.watchFieldTrimmed(etRegion, tilRegion,
                getString(R.string.not_choose_street), FormValidator.maxLengthPattern);
        Observable<Boolean> outletObservable = FormValidator.watchFieldTrimmed(etOutlet, tilOutlet,
                getString(R.string.not_choose_home), FormValidator.maxLengthPattern);

        // combineLatest emits only after both fields have emitted once, and distinctUntilChanged
        // passes only changes in overall validity. The subscription is kept in the inherited
        // disposables container.
        disposables.add(Observable.combineLatest(regionObservable, outletObservable,
                (regionValid, outletValid) -> regionValid && outletValid
        )
                .distinctUntilChanged()
                .subscribe(isAllValid -> {
                    disableButton();
                    // This stream can enable the button only in outlet mode, so validity changes
                    // do not affect card mode.
                    if (isAllValid && cbConfirm.isChecked() && paymentMethod == 1) {
                        enableButton();
                    }
                }));

        spCards.setOnItemChosenListener(new LabelledSpinner.OnItemChosenListener() {
            @Override
            public void onItemChosen(View labelledSpinner, AdapterView<?> adapterView, View itemView, int position, long id) {
                // The position is read again at submit time to choose the card code.
                selectedCardIndex = position;
            }

            @Override
            public void onNothingChosen(View view, AdapterView<?> adapterView) {

            }
        });

    }

    /**
     * Saves the current sum and term from the label texts, so the next onCreate starts with them.
     * commit writes synchronously before the activity goes to the background.
     */
    @Override
    protected void onPause() {
        super.onPause();
        preferencesEditor.putFloat("calculator_loan", Float.parseFloat(tvLoanValue.getText().toString()))
                .putInt("calculator_period", Integer.parseInt(tvDays.getText().toString())).commit();
    }

    /**
     * Sends the order only when no wait period is active and the calculator has produced a due
     * date. The date stays empty until rates are loaded, because refreshCalculator clears it.
     */
    void submitOrder() {
        if (delayDays != 0) {
            Toast.makeText(this, String.format(getString(R.string.create_order_later), delayDays + ""), Toast.LENGTH_SHORT).show();
            return;
        }

        String termStr = tvDateToPay.getText().toString();
        if (termStr.isEmpty()) {
            Toast.makeText(this, R.string.choose_therm, Toast.LENGTH_SHORT).show();
            return;
        }


        // The button stays disabled while the request runs, which blocks a second submission.
        pbLoading.setVisibility(View.VISIBLE);
        disableButton();

        float loanValue = Float.parseFloat(tvLoanValue.getText().toString());

        APIInterface apiService = ApiClient.createApiWithToken(this, getAccessToken());
        // This local variable hides the field. Reading the preference with a "" default sends an
        // empty string, not null, when no promo code is active.
        String promoCode = preferences.getString("promo_code", "");
        CreateOrderReq request = new CreateOrderReq();
        request.setOrderSumm(loanValue);
        request.setPromoCode(promoCode);
        request.setMethodPaymentCode(paymentMethod);
        request.setOrderDateEnd(termStr);

        if (paymentMethod == 1) {
            // Passes outletChoices and etOutlet to findSelectedId, and its result becomes the
            // department code.
            request.setDepartmentCode(findSelectedId(outletChoices, etOutlet));
        } else {
            if (bankCards != null) {
                // selectedCardIndex matches the spinner position, and the spinner lists cards in
                // bankCards order.
                request.setCardCode(bankCards.get(selectedCardIndex).getCardCode());
            } else {
                // With no cards loaded the progress bar is hidden, but the button stays disabled
                // from above.
                Toast.makeText(this, getString(R.string.need_card), Toast.LENGTH_SHORT).show();
                pbLoading.setVisibility(View.INVISIBLE);
                return;
            }
        }

        apiService.sendApply(request).enqueue(new Callback<CreateOrderResponse>() {
            @Override
            public void onResponse(Call<CreateOrderResponse> call,
                                   Response<CreateOrderResponse> response) {
                // Every HTTP answer re-enables the button first. Only result code 1 disables it
                // again.
                pbLoading.setVisibility(View.INVISIBLE);
                enableButton();
                CreateOrderResponse orderResponse = response.body();

                if (response.isSuccessful()) {
                    // Result code 1 is success. 205, 206 and 207 are refusals shown as messages,
                    // and 208 carries a wait period. Any other code only leaves the button
                    // enabled.
                    switch (orderResponse.getResultCode()) {
                        case 1:
                            // success
                            disableButton();
                            // Clears "decline_shown" before checkOrderAndContract runs with action
                            // 8000.
                            preferencesEditor.putBoolean("decline_shown", false).commit();
                            checkOrderAndContract(RegistrationApplyActivity.this, 8000);
                            break;

                        case 205:
                            Toast.makeText(RegistrationApplyActivity.this, R.string.you_already_have_contract, Toast.LENGTH_SHORT).show();
                            break;

                        case 206:
                            Toast.makeText(RegistrationApplyActivity.this, R.string.you_already_have_order, Toast.LENGTH_SHORT).show();
                            break;

                        case 207:
                            Toast.makeText(RegistrationApplyActivity.this, R.string.cant_create_order, Toast.LENGTH_SHORT).show();
                            break;

                        case 208:
                            // Storing the delay makes later taps stop at the first check in
                            // submitOrder, without a request.
                            delayDays = orderResponse.getResultData().getDelayDayBeforeNewCreditOrder();
                            Toast.makeText(RegistrationApplyActivity.this,
                                    String.format(getString(R.string.create_order_later), delayDays + ""), Toast.LENGTH_SHORT).show();
                            break;

                    }
                } else {
                    // Action 8016 makes onStepCompleted call submitOrder again.
                    ApiErrorHandler.handleHttpResponse(response,
                            RegistrationApplyActivity.this, RegistrationApplyActivity.this,
                            8016);
                }

            }

            @Override
            public void onFailure(Call<CreateOrderResponse> call, Throwable t) {
                // On a network failure the progress bar is hidden, the button turned back on and
                // the failure told.
                call.cancel();
                pbLoading.setVisibility(View.INVISIBLE);
                enableButton();
                Toast.makeText(RegistrationApplyActivity.this, R.string.error_server_connection_retry, Toast.LENGTH_SHORT).show();
            }
        });
    }

    /**
     * Fetches the user's cards and sets up card mode from them. A null body or null result data
     * goes to the error handler with 1006, and onStepCompleted maps 1006 back to this method.
     */
    void loadUserCards() {
        pbLoading.setVisibility(View.VISIBLE);
        APIInterface apiService = ApiClient.createApiWithToken(this, getAccessToken());
        apiService.getUserCards(new GetUserCardsRequest(true)).enqueue(new Callback<CardsResponse>() {
            @Override
            public void onResponse(Call<CardsResponse> call, Response<CardsResponse> response) {
                pbLoading.setVisibility(View.GONE);
                if (response.isSuccessful()) {
                    CardsResponse cardsResponse = response.body();
                    if (cardsResponse != null && cardsResponse.getResultData() != null) {
                        // With no cards, the add card button is shown in place of the spinner, and
                        // bankCards is not assigned.
                        if (cardsResponse.getResultData().getBankCards().size() == 0) {
                            btnCreate.setVisibility(View.VISIBLE);
                            spCards.setVisibility(View.GONE);
                        } else {
                            bankCards = cardsResponse.getResultData().getBankCards();
                            // The "cards_exist" flag is written only here, so it is true whenever
                            // it is written.
                            preferencesEditor.putBoolean("cards_exist",
                                    bankCards != null && bankCards.size() > 0).commit();
                            btnCreate.setVisibility(View.GONE);
                            if (cbConfirm.isChecked()) {
                                enableButton();
                            }
                            setupCardSpinner();
                        }
                    } else {
                        ApiErrorHandler.handleHttpResponse(response, RegistrationApplyActivity.this,
                                RegistrationApplyActivity.this, 1006);
                        return;
                    }
                } else {
                    ApiErrorHandler.handleHttpResponse(response, RegistrationApplyActivity.this,
                            RegistrationApplyActivity.this, 1006);
                }
            }

            @Override
            public void onFailure(Call<CardsResponse> call, Throwable t) {
                call.cancel();
                pbLoading.setVisibility(View.INVISIBLE);
                Toast.makeText(RegistrationApplyActivity.this, R.string.error_server_connection_retry, Toast.LENGTH_SHORT).show();
            }
        });
    }

    /**
     * Builds the spinner from the card masks in bankCards order, so a spinner position is also a
     * bankCards index. bankCards must be non-null.
     */
    void setupCardSpinner() {
        ArrayList<String> cards = new ArrayList<>();
        for (int i = 0; i < bankCards.size(); i++) {
            CardsResponse.ResultData.BankCards card = bankCards.get(i);
            cards.add(card.getCardMask());
        }

        ArrayAdapter<String> cardsAdapter =
                new ArrayAdapter<>(this, android.R.layout.simple_spinner_item, cards);
        cardsAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
        spCards.setCustomAdapter(cardsAdapter);
        spCards.setVisibility(View.VISIBLE);
    }

    /**
     * Keeps only the outlets whose region code matches the chosen region, then sorts them by
     * address ignoring case. An outlet in "Town" on "Main" at house "5" appears as "Town - Main,
     * 5".
     */
    void populateOutlets() {
        int selectedId = findSelectedId(regionChoices, etRegion);

        outletChoices = new ArrayList<>();
        for (int i = 0; i < outlets.size(); i++) {
            if (outlets.get(i).getRegionCode() == selectedId) {
                String address = outlets.get(i).getLocalityName() + " - " + outlets.get(i).getAddressStreet() +
                        ", " + outlets.get(i).getAddressHouse();
                outletChoices.add(new Pair<>(outlets.get(i).getOutletCode(), address));
            }
        }

        Collections.sort(outletChoices, (o, t1) -> o.second.compareToIgnoreCase(t1.second));
        // The click listener is replaced on each call, so the menu always shows the list for the
        // current region.
        etOutlet.setOnClickListener(v -> {
            showSelectionMenu(etOutlet, v, outletChoices,
                    RegistrationApplyActivity.this).setOnMenuItemClickListener(item -> {
                etOutlet.setText(item.getTitle());
                // Choosing an outlet fills the outlet field and enables the button only if consent
                // is already given.
                if (cbConfirm.isChecked()) {
                    enableButton();
                }
                return false;
            });
        });
    }

    /**
     * Removes duplicate regions with a nested scan. For example, outlets with region codes 3, 5, 3
     * give two entries, 3 and then 5.
     */
    void populateRegions() {
        regionChoices = new ArrayList<>();
        for (int i = 0; i < outlets.size(); i++) {
            boolean regionExist = false;
            for (int j = 0; j < regionChoices.size(); j++) {
                // first is an Integer and getRegionCode's result is compared with ==.
                if(regionChoices.get(j).first == outlets.get(i).getRegionCode()) {
                    regionExist = true;
                    break;
                }
            }

            if(!regionExist) {
                regionChoices.add(new Pair<>(outlets.get(i).getRegionCode(),
                        outlets.get(i).getRegionName()));
            }
        }

        etRegion.setOnClickListener(v -> {
            showSelectionMenu(etRegion, v, regionChoices,
                    RegistrationApplyActivity.this).setOnMenuItemClickListener(item -> {
                // A new region clears an outlet chosen earlier, because that outlet belongs to the
                // old region. Picking the same region again keeps it.
                if (!etOutlet.getText().toString().isEmpty() && !etRegion.getText().toString().equals(item.getTitle())) {
                    etOutlet.setText("");
                }
                etRegion.setText(item.getTitle());
                // Rebuilds outletChoices for the region just set, so the outlet menu matches.
                populateOutlets();
                return false;
            });
        });
    }

    /**
     * Shows the outlet inputs and hides both card controls.
     */
    void showLocationFields() {
        spCards.setVisibility(View.GONE);
        btnCreate.setVisibility(View.GONE);
        tilRegion.setVisibility(View.VISIBLE);
        tilOutlet.setVisibility(View.VISIBLE);
    }

    /**
     * Maps action codes back to work. 1007, 8016, 1011, 1012 and 1006 rerun addCard, submitOrder,
     * requestCardVerification, loadOutlets and loadUserCards. 1005 and 1002 hide the progress bar,
     * and 1013 shows it.
     */
    @Override
    public void onStepCompleted(int action) {
        if (1005 == action) {
            pbLoading.setVisibility(View.INVISIBLE);
        } else if (1002 == action) {
            pbLoading.setVisibility(View.INVISIBLE);
        } else if (1007 == action) {
            addCard();
        } else if (8016 == action) {
            submitOrder();
        } else if (1011 == action) {
            requestCardVerification();
        } else if (1012 == action) {
            loadOutlets();
        } else if (1006 == action) {
            loadUserCards();
        } else if (1013 == action) {
            pbLoading.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Gets the card verification widget data. Result code 1 opens WebViewActivity with request
     * code 29. Any other result code only hides the progress bar.
     */
    void requestCardVerification() {
        pbLoading.setVisibility(View.VISIBLE);
        APIInterface apiService = ApiClient.createApiWithToken(this, getAccessToken());
        apiService.getCardWidgetText(new GetWidgetRequest()).enqueue(new Callback<CardVerificationResponse>() {
            @Override
            public void onResponse(Call<CardVerificationResponse> call,
                                   Response<CardVerificationResponse> response) {
                pbLoading.setVisibility(View.INVISIBLE);
                if (response.isSuccessful()) {
                    CardVerificationResponse cardVerificationResponse = response.body();
                    if (cardVerificationResponse.getResultCode() == 1) {
                        Intent webIntent = new Intent(RegistrationApplyActivity.this, WebViewActivity.class);
                        webIntent.putExtra("card_verification_miodel", cardVerificationResponse.getResultData());
                        startActivityForResult(webIntent, 29);
                    }
                } else {
                    ApiErrorHandler.handleHttpResponse(response, RegistrationApplyActivity.this,
                            RegistrationApplyActivity.this, 1011);
                }

            }

            @Override
            public void onFailure(Call<CardVerificationResponse> call, Throwable t) {
                call.cancel();
                pbLoading.setVisibility(View.INVISIBLE);
                Toast.makeText(RegistrationApplyActivity.this, R.string.error_server_connection_retry, Toast.LENGTH_SHORT).show();
            }
        });
    }

    /**
     * Acts only when data is present and the result code is 29. It stores the reference and the
     * back press flag before addCard reads them.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        if (data != null && resultCode == 29) {
            orderReference = data.getStringExtra("orderReference");
            fromBackPressed = data.getBooleanExtra("from_back_pressed", false);
            addCard();
        }
    }

    /**
     * Registers the card with the stored orderReference. Result code 1 reloads the cards so the
     * spinner shows the new one.
     */
    void addCard() {
        pbLoading.setVisibility(View.VISIBLE);

        APIInterface apiService = ApiClient.createApiWithToken(this, getAccessToken());

        apiService.addCard(new AddCardRequest(orderReference)).enqueue(new Callback<CardsResponse>() {
            @Override
            public void onResponse(Call<CardsResponse> call, Response<CardsResponse> response) {
                pbLoading.setVisibility(View.GONE);
                if (response.isSuccessful()) {
                    if (response.body().getResultCode() == 1) {
                        loadUserCards();
                    }
                } else {
                    // If the web screen was left with back, HTTP errors from this call are not
                    // shown and no retry starts.
                    if (!fromBackPressed) {
                        ApiErrorHandler.handleHttpResponse(response, RegistrationApplyActivity.this,
                                RegistrationApplyActivity.this, 1007);
                    }
                }
            }

            @Override
            public void onFailure(Call<CardsResponse> call, Throwable t) {
                call.cancel();
                pbLoading.setVisibility(View.INVISIBLE);
                Toast.makeText(RegistrationApplyActivity.this, R.string.error_server_connection_retry, Toast.LENGTH_SHORT).show();
            }
        });
    }

    /**
     * Routes the taps of every view this activity listens to. The loan and days buttons move the
     * seek bars, and their listeners update the labels and results.
     */
    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.btnNext:
                submitOrder();
                break;

            case R.id.ivBackArrow:
                onBackPressed();
                break;

            case R.id.ivProfile:
                pbLoading.setVisibility(View.VISIBLE);
                checkOrderAndContract(this, 8001);
                break;

            case R.id.tvAction:
                // Toggles the promo code. With one active, it clears the stored rates and code,
                // then forces an API refresh without the code.
                if (promoCode == null) {
                    showPromotionCodeDialog(this);
                } else {
                    resetPromoButton();
                    preferencesEditor.putString("private_rates", null).putString("promo_code", null).commit();
                    promoCode = null;
                    refreshCalculator(true);
                }
                break;

            case R.id.btnLoanMinus:
                int loanVal = Integer.parseInt(tvLoanValue.getText().toString());
                // Setting 0 first makes the SeekBar call onProgressChanged even when the target
                // equals the current progress. For example, with label 1500 and minLoan 300, the
                // target is 1400 and the progress 1100.
                if (loanVal > minLoan) {
                    loanVal -= 100;
                    sbLoan.setProgress(0);
                    sbLoan.setProgress(loanVal - minLoan);
                }

                break;

            case R.id.btnLoanPlus:
                loanVal = Integer.parseInt(tvLoanValue.getText().toString());
                if (loanVal < maxLoan) {
                    loanVal += 100;
                    int progress = loanVal - minLoan;
                    sbLoan.setProgress(0);
                    sbLoan.setProgress(progress);
                }
                break;

            case R.id.btnDaysMinus:
                int daysVal = Integer.parseInt(tvDays.getText().toString());
                // At 7 days the target progress is -1, which the SeekBar sets to 0, so the label
                // stays at 7.
                if (daysVal > 6) {
                    daysVal--;
                    sbDays.setProgress(0);
                    sbDays.setProgress(daysVal - 7);
                }
                break;

            case R.id.btnDaysPlus:
                daysVal = Integer.parseInt(tvDays.getText().toString());
                // For example, 29 becomes 30, which is progress 23.
                if (daysVal < 30) {
                    daysVal++;
                    sbDays.setProgress(0);
                    sbDays.setProgress(daysVal - 7);
                }
                break;

            // Collapses the calculator back into the summary. tvChange below does the opposite.
            case R.id.ivArrowCollapse:
                llContainer.setVisibility(View.VISIBLE);
                llCalculator.setVisibility(View.GONE);
                ivArrowCollapse.setVisibility(View.GONE);
                break;

            case R.id.tvChange:
                llContainer.setVisibility(View.GONE);
                llCalculator.setVisibility(View.VISIBLE);
                ivArrowCollapse.setVisibility(View.VISIBLE);
                break;

        }
    }

    /**
     * Fetches outlets. Result code 1 caches them with a save time that onCreate checks for the
     * 24-hour limit. Other result codes only hide the progress bar, and HTTP errors use 1012.
     */
    void loadOutlets() {
        pbLoading.setVisibility(View.VISIBLE);
        APIInterface apiService =
                ApiClient.createApiWithToken(this, getAccessToken());

        apiService.getOutlets(new OutletRequest()).enqueue(new Callback<OutletResponse>() {
            @Override
            public void onResponse(Call<OutletResponse> call, Response<OutletResponse> response) {
                pbLoading.setVisibility(View.INVISIBLE);
                if (response.isSuccessful()) {
                    OutletResponse outletResponse = response.body();
                    if (outletResponse.getResultCode() == 1) {
                        showLocationFields();
                        outlets = outletResponse.getResultData();

                        PreferenceListStore.saveList(outlets, preferencesEditor, "pref_otlets");
                        long currentTime = System.currentTimeMillis();
                        preferencesEditor.putLong("last_checked_millis", currentTime).commit();

                        populateRegions();
                    }
                } else {
                    ApiErrorHandler.handleHttpResponse(response, RegistrationApplyActivity.this,
                            RegistrationApplyActivity.this, 1012);
                }
            }

            @Override
            public void onFailure(Call<OutletResponse> call, Throwable t) {
                call.cancel();
                pbLoading.setVisibility(View.INVISIBLE);
                Toast.makeText(RegistrationApplyActivity.this, R.string.error_server_connection_retry, Toast.LENGTH_SHORT).show();
            }
        });
    }

    /**
     * Clears the result labels, then loads rates from the preference cache or the API. The cache
     * is used only when it exists, is fresh, and forceAPI is false. Promo changes pass true, so
     * rates that depend on the code are fetched again.
     */
    void refreshCalculator(boolean forceAPI) {
        tvDateToPay.setText("");
        tvToPay.setText("");
        tvDiscountValue.setText("");

        String strRates = preferences.getString("private_rates", null);
        if (strRates != null && !ratesOutdated && !forceAPI) {
            Gson gson = new Gson();
            // The TypeToken keeps the generic list type, so Gson can rebuild List<ResultData> from
            // the stored JSON.
            Type type = new TypeToken<List<PublicCalculatorResponse.ResultData>>() {
            }.getType();
            rates = gson.fromJson(strRates, type);

            // runOnUiThread runs the code at once when called on the UI thread, so the limits are
            // set before onCreate goes on.
            runOnUiThread(() -> {
                updateLoanLimits();
                LoanCalculatorViews.updateResultsFromText(tvLoanValue, rates, tvDays, tvDateToPay, tvToPay, RegistrationApplyActivity.this,
                        tvDiscountValue, llDiscount);

                LoanCalculatorViews.showNewContractBonus(tvLoanValue, tvBonuses, tvBonusesVal, userData, RegistrationApplyActivity.this);

                tvLoanValueExist.setText(tvLoanValue.getText().toString());
                tvDaysExist.setText(tvDays.getText().toString());
            });

            return;
        }

        pbLoading.setVisibility(View.VISIBLE);
        APIInterface apiService = ApiClient.createApiWithToken(this, getAccessToken());
        String promoCode = preferences.getString("promo_code", "");

        // Sends the stored promo code, or "" with none, together with the private calculator
        // action.
        apiService.getCalculatorValues(new CalculatorRequest(promoCode,
                CalculatorRequest.PRIVATE_ACTION)).enqueue(new Callback<PublicCalculatorResponse>() {
            @Override
            public void onResponse(Call<PublicCalculatorResponse> call, Response<PublicCalculatorResponse> response) {
                tvAction.setEnabled(true);
                if (response.isSuccessful()) {
                    PublicCalculatorResponse calculatorResponse = response.body();
                    if (calculatorResponse != null) {
                        if (calculatorResponse.getResultCode() == 1) {
                            pbLoading.setVisibility(View.INVISIBLE);
                            rates = calculatorResponse.getResultData();
                            // With no rates the method returns early. The rates field already
                            // holds the empty list, but the limits and the cache keep their old
                            // values.
                            if (rates.size() == 0) return;

                            updateLoanLimits();

                            // Stores the rates as a JSON array string, with the save time the
                            // 24-hour freshness check reads.
                            Gson gson = new GsonBuilder().create();
                            JsonArray ratesArray = gson.toJsonTree(rates).getAsJsonArray();
                            String ratesJson = ratesArray.toString();
                            long currentTime = System.currentTimeMillis();
                            preferencesEditor.putString("private_rates", ratesJson).putLong("last_checked_millis_private_rates", currentTime).commit();

                            runOnUiThread(() -> {

                                LoanCalculatorViews.updateResultsFromText(tvLoanValue, rates, tvDays, tvDateToPay, tvToPay, RegistrationApplyActivity.this,
                                        tvDiscountValue, llDiscount);

                                LoanCalculatorViews.showNewContractBonus(tvLoanValue, tvBonuses, tvBonusesVal, userData, RegistrationApplyActivity.this);

                                tvLoanValueExist.setText(tvLoanValue.getText().toString());
                                tvDaysExist.setText(tvDays.getText().toString());
                            });
                        } else if (calculatorResponse.getResultCode() == 401) {
                            tvAction.setEnabled(true);
                            pbLoading.setVisibility(View.INVISIBLE);
                            RegistrationApplyActivity.this.promoCode = null;
                            preferencesEditor.putString("promo_code", null).commit();
                            resetPromoButton();
                            Toast.makeText(RegistrationApplyActivity.this, R.string.wrong_promocode, Toast.LENGTH_SHORT).show();
                            refreshCalculator(false);
                        }
                    } else {
                        ApiErrorHandler.handleHttpResponse(response, RegistrationApplyActivity.this,
                                RegistrationApplyActivity.this, 1011);
                    }
                } else {
                    ApiErrorHandler.handleHttpResponse(response, RegistrationApplyActivity.this,
                            RegistrationApplyActivity.this, 1011);
                }
            }

            @Override
            public void onFailure(Call<PublicCalculatorResponse> call, Throwable t) {
                call.cancel();
                pbLoading.setVisibility(View.INVISIBLE);
                Toast.makeText(RegistrationApplyActivity.this, R.string.error_server_connection_retry, Toast.LENGTH_SHORT).show();
            }
        });
    }

    /**
     * Takes the smallest and largest sums from rates as the slider bounds. For example, sums from
     * 1000 to 15000 give max 14000, and progress 0 then stands for 1000.
     */
    void updateLoanLimits() {
        minLoan = LoanCalculatorViews.findMinSum(rates);
        maxLoan = LoanCalculatorViews.findMaxSum(rates);

        loanRange = maxLoan - minLoan;
        sbLoan.setMax(loanRange);
    }

    /**
     * Puts tvAction back to its add promo state, with no icon.
     */
    void resetPromoButton() {
        tvAction.setText(R.string.action);
        tvAction.setCompoundDrawablesWithIntrinsicBounds(null, null, null, null);
    }

    /**
     * Turns tvAction into a remove button with a close icon.
     */
    void showRemovePromoButton() {
        tvAction.setText(R.string.remove_promocode);
        Drawable drawable = androidx.appcompat.content.res.AppCompatResources.getDrawable(this, R.drawable.ic_close_black_24dp);
        tvAction.setCompoundDrawablesWithIntrinsicBounds(drawable, null, null, null);
    }

    /**
     * Stores the code and forces an API refresh, so rates with the code replace the cached ones.
     * If the server answers 401, the code is removed again.
     */
    @Override
    public void applyPromoCode(String code) {
        showRemovePromoButton();
        promoCode = code;
        preferencesEditor.putString("promo_code", promoCode).commit();
        refreshCalculator(true);
    }

    @Override
    public void onRestorePasswordRequested() {

    }

    /**
     * Hides the progress bar, shows a wrong login message for codes 301 and 400, and always opens
     * the login dialog. The dialog gets the same action code as the failed request.
     */
    @Override
    public void onApiError(ErrorInfo errorInfo, int action) {
        pbLoading.setVisibility(View.INVISIBLE);

        if (errorInfo.getCode() == 301 || errorInfo.getCode() == 400) {
            Toast.makeText(RegistrationApplyActivity.this,
                    getString(R.string.wrong_login_or_password), Toast.LENGTH_SHORT).show();
        }

        startLogin(R.layout.dialog_login, getString(R.string.login_to),
                RegistrationApplyActivity.this,
                this, action);
    }
}
