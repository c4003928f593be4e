/*
 * A loan calculator screen: two seek bars pick a sum and a period, and every change recomputes
 * repayment figures from a list of rate entries through LoanCalculatorViews, which reads the sum
 * and days back from the text views. Rates come from a shared-preferences cache while it is under
 * a day old, otherwise from the public calculator API; a successful fetch resets the sum bounds
 * and refreshes the cache. A stored promo code is sent with that request, and entering or removing
 * one forces a reload. On create the screen also sends the Firebase token until the server
 * confirms it, and stores an advertising id as "device_id". When started with "get_status", it
 * checks the user's cards and then loads the order; login, API errors and finished steps return
 * through listener callbacks keyed by request codes.
 */
package com.calvivel.bistrozaim.activity;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.provider.Settings;
import android.text.style.ClickableSpan;
import android.view.View;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.SeekBar;
import android.widget.TextView;
import android.widget.Toast;

import butterknife.ButterKnife;

import com.google.android.gms.ads.identifier.AdvertisingIdClient;
import com.google.android.gms.analytics.Tracker;
import com.google.firebase.iid.FirebaseInstanceId;
import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonArray;
import com.google.gson.reflect.TypeToken;
import com.calvivel.bistrozaim.App;
import com.calvivel.bistrozaim.R;
import com.calvivel.bistrozaim.activity.registration.LoginActivity;
import com.calvivel.bistrozaim.activity.registration.RegistrationFirstStepActivity;
import com.calvivel.bistrozaim.api.ApiClient;
import com.calvivel.bistrozaim.api.ErrorInfo;
import com.calvivel.bistrozaim.api.errorhandling.ApiErrorHandler;
import com.calvivel.bistrozaim.api.request.AddFirebaseTokenForEveryUser;
import com.calvivel.bistrozaim.api.request.CalculatorRequest;
import com.calvivel.bistrozaim.api.request.GetUserCardsRequest;
import com.calvivel.bistrozaim.api.response.CardsResponse;
import com.calvivel.bistrozaim.api.response.CommonResponse;
import com.calvivel.bistrozaim.api.response.PublicCalculatorResponse;
import com.calvivel.bistrozaim.callback.ActivityActionListener;
import com.calvivel.bistrozaim.callback.FacebookResultListener;
import com.calvivel.bistrozaim.callback.MessageListener;
import com.calvivel.bistrozaim.helpers.LoanCalculatorViews;
import com.calvivel.bistrozaim.helpers.TextFormatUtils;

import io.reactivex.Observable;

import java.lang.reflect.Type;
import java.util.List;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class CalculatorActivity extends LoginActivity implements View.OnClickListener, ActivityActionListener, MessageListener, FacebookResultListener {

    SeekBar sbLoan;
    SeekBar sbDays;
    TextView tvLoanValue;
    TextView tvDays;
    ImageButton btnLoanMinus;
    ImageButton btnLoanPlus;
    ImageButton btnDaysMinus;
    ImageButton btnDaysPlus;
    Button btnGetLoan;
    TextView tvAction;
    TextView tvToPay;
    TextView tvForOldCustomers;
    ProgressBar pbLoading;
    TextView tvRegistration;
    TextView tvDateToPay;
    TextView tvCommissionVal;
    LinearLayout llDiscount;

    /**
     * True only while a rate request is in flight; onStepCompleted reads it so request code 1002
     * does not hide the spinner that loading still needs.
     */
    boolean ratesLoading;
    /**
     * Set in onCreate from the stored fetch time and cleared after a successful fetch; while
     * false, loadPublicRates uses the cached JSON unless a reload is forced.
     */
    boolean ratesExpired;
    /**
     * Click target for the login link that the days listener puts into tvForOldCustomers; it opens
     * the login dialog.
     */
    ClickableSpan loginSpan;

    /**
     * Null means no promo code is applied; tvAction offers to enter a code when null and to remove
     * it otherwise.
     */
    private String promoCode;
    /**
     * Rate entries that LoanCalculatorViews reads for the sum bounds and the results; stays null
     * until the cache or the server fills it.
     */
    List<PublicCalculatorResponse.ResultData> rates;
    String action;

    /**
     * Seek bar maximum, so progress 0 stands for minLoan and progress loanRange for maxLoan.
     */
    int loanRange;
    /**
     * Static, so the bounds that applyLoanRange derives from rates outlive this activity and carry
     * over to later instances in the same process.
     */
    public static int minLoan = 300, maxLoan = 10000;

    String firebaseTokenSentKey = "firebase_token_sent";

    /**
     * Holds the advertising id subscription so onDestroy can dispose it and stop its callback from
     * writing preferences afterwards.
     */
    private io.reactivex.disposables.CompositeDisposable advertisingIdDisposables = new io.reactivex.disposables.CompositeDisposable();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_calculator);
        ButterKnife.bind(this);

        // A missing timestamp reads as 0, so the first launch always counts as expired; 24 * 60 *
        // 60 * 1000 is 86,400,000 ms.
        long lastChecked = preferences.getLong("last_checked_millis_public_rates", 0L);
        ratesExpired = System.currentTimeMillis() - lastChecked >= 24 * 60 * 60 * 1000;

        loanRange = maxLoan - minLoan;

        // With the default bounds the maximum is 10000 - 300 = 9700.
        sbLoan.setMax(loanRange);
        // Runs before the listener below is attached, so this first change does not update the
        // loan text.
        sbLoan.incrementProgressBy(100);

        sbLoan.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int i, boolean b) {
                if(i < 0) {
                    seekBar.setProgress(0);
                    int res = (minLoan + i);
                    tvLoanValue.setText(String.valueOf(res));
                } else {
                    // the loan value moves in steps of 100
                    int h = (i / 100);
                    // Integer division snaps to steps of 100: progress 1250 gives h = 12 and a
                    // loan of 300 + 1200 = 1500, while the bar itself keeps the raw 1250.
                    int res = minLoan + h * 100;
                    tvLoanValue.setText(String.valueOf(res));
                    // The results are computed from the text just set, not from the raw progress.
                    LoanCalculatorViews.updateResultsFromText(tvLoanValue, rates, tvDays, tvDateToPay, tvToPay, CalculatorActivity.this, tvCommissionVal, llDiscount);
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
            public void onProgressChanged(SeekBar seekBar, int i, boolean b) {
                // Progress p means 7 + p days, so progress 0 is the shortest period of 7 days.
                int res = (7 + i);
                // periods between 31 and 59 days are not offered: snap to 30 or 60
                if(res > 30 && res < 60) {
                    // The snap goes to the nearer end: 40 days sets progress 23 (30 days) and 50
                    // sets progress 53 (60 days); setProgress re-enters this listener with the
                    // snapped value, which then takes the else branch.
                    if(res < 45) {
                        seekBar.setProgress(30 - 7);
                    } else {
                        seekBar.setProgress(60 - 7);
                    }
                } else {
                    // The defaults are restored first so that moving back under 60 days re-enables
                    // the button; the 60-plus branch then overrides them.
                    tvForOldCustomers.setVisibility(View.GONE);
                    btnGetLoan.setEnabled(true);
                    btnGetLoan.setBackgroundColor(getResources().getColor(R.color.colorAccent));

                    if(res >= 60) {
                        TextFormatUtils.setClickableSpan(tvForOldCustomers, getString(R.string.for_old_customers), getString(R.string.spannable_login), loginSpan);
                        tvForOldCustomers.setVisibility(View.VISIBLE);
                        btnGetLoan.setEnabled(false);
                        btnGetLoan.setBackgroundColor(getResources().getColor(R.color.disabled_btn));
                    }
                    // tvDays is what onClick and the results read, so it must be set before the
                    // recomputation.
                    tvDays.setText(String.valueOf(res));
                    LoanCalculatorViews.updateResultsFromText(tvLoanValue, rates, tvDays, tvDateToPay, tvToPay, CalculatorActivity.this, tvCommissionVal, llDiscount);
                }
            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {

            }

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {

            }
        });

        btnLoanMinus.setOnClickListener(this);
        btnLoanPlus.setOnClickListener(this);
        btnDaysMinus.setOnClickListener(this);
        btnDaysPlus.setOnClickListener(this);
        tvRegistration.setOnClickListener(this);
        btnGetLoan.setOnClickListener(this);
        tvAction.setOnClickListener(this);

        action = getIntent().getStringExtra("action");

        // Uses cached rates when they are fresh, otherwise starts a request; the stored promo code
        // is read inside.
        loadPublicRates(false);

        // The "get_status" extra skips straight to the card check and the order loading, with the
        // spinner shown meanwhile.
        if(getIntent().getBooleanExtra("get_status", false)) {
            pbLoading.setVisibility(View.VISIBLE);
            checkCardsThenProceed();
        }

        loginSpan = new ClickableSpan() {
            @Override
            public void onClick(View v) {
                showLoginDialog();
            }
        };

        // Restores the promo state of the screen only; loadPublicRates above already read the code
        // from preferences.
        String currentPromo = preferences.getString("promo_code", null);
        if(currentPromo != null) {
            promoCode = currentPromo;
            showRemovePromoAction();
        }
        // The flag is written only after the server confirms, so every launch asks for the token
        // again until a send succeeds.
        if (!preferences.getBoolean(firebaseTokenSentKey, false)) {
            FirebaseInstanceId.getInstance().getInstanceId().addOnSuccessListener(this, result -> {
                String token = result.getToken();
                timber.log.Timber.d(token);
                sendFirebaseToken(token);
            });
        }

        fetchAdvertisingId();

        // Records a screen view under the class name.
        Tracker t = ((App) getApplication()).getTracker();
        t.setScreenName(CalculatorActivity.class.getName());
        t.send(new com.google.android.gms.analytics.HitBuilders.ScreenViewBuilder().build());

        // Only logs the token; a failed task is ignored.
        FirebaseInstanceId.getInstance().getInstanceId().addOnCompleteListener(task -> {
            if (!task.isSuccessful()) {
                return;
            }

            timber.log.Timber.d("RefreshedToken2: %s", task.getResult().getToken());
        });
    }

    // resolves the advertising id off the main thread, falling back to the Android id on failure
    public void fetchAdvertisingId() {
        // Replaces the process-wide RxJava error handler with one that discards every error, so
        // this affects all RxJava code in the app, not only this call.
        io.reactivex.plugins.RxJavaPlugins.setErrorHandler(io.reactivex.internal.functions.Functions.emptyConsumer());
        // getAdvertisingIdInfo blocks, so it runs on the io scheduler and the result is handled on
        // the main thread.
        advertisingIdDisposables.add(
                Observable.fromCallable(
                        () -> AdvertisingIdClient.getAdvertisingIdInfo(this).getId()
                )
                .subscribeOn(io.reactivex.schedulers.Schedulers.io())
                .observeOn(io.reactivex.android.schedulers.AndroidSchedulers.mainThread())
                .subscribe(deviceId -> {
                    // Drops the cached Retrofit instance before storing the id, so ApiClient
                    // builds a new one on its next use.
                    ApiClient.setRetrofit(null);
                    preferencesEditor.putString("device_id", deviceId).commit();
                }, error -> {
                    ApiClient.setRetrofit(null);
                    // Any failure to get the advertising id stores the Android id instead.
                    preferencesEditor.putString("device_id", getAndroidId()).commit();
                })
        );
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        advertisingIdDisposables.dispose();
    }

    void showRemovePromoAction() {
        tvAction.setText(R.string.remove_promocode);
        // AppCompatResources loads the vector drawable on all supported API levels.
        Drawable crossDrawable = androidx.appcompat.content.res.AppCompatResources.getDrawable(this, R.drawable.ic_close_black_24dp);
        tvAction.setCompoundDrawablesWithIntrinsicBounds(crossDrawable, null, null, null);
    }

    void showDefaultAction() {
        tvAction.setText(R.string.action);
        tvAction.setCompoundDrawablesWithIntrinsicBounds(null, null, null, null);
    }

    void sendFirebaseToken(String token) {
        ApiClient.createApi(CalculatorActivity.this)
                .sendFirebaseToken(new AddFirebaseTokenForEveryUser(token))
                .enqueue(new retrofit2.Callback<CommonResponse>() {
            @Override
            public void onResponse(Call<CommonResponse> call, Response<CommonResponse> response) {
                // The flag is set only for an HTTP success whose body has result code 1; any other
                // outcome leaves it unset, so the next launch retries.
                if(response.isSuccessful()) {
                    CommonResponse c = response.body();
                    if(c != null) {
                        if(c.getResultCode() == 1) {
                            preferencesEditor.putBoolean(firebaseTokenSentKey, true).commit();
                        }
                    }
                }
            }

            @Override
            public void onFailure(Call<CommonResponse> call, Throwable t) {
                call.cancel();
            }
        });
    }
    @Override
    public void onClick(View v) {
        switch(v.getId()) {
            case R.id.btnLoanMinus:
                // Steps by 100, the same grid the listener snaps to, and stays within minLoan and
                // maxLoan.
                int res = Integer.parseInt(tvLoanValue.getText().toString());
                if (res > minLoan) {
                    res -= 100;
                    // Setting 0 first means the second call always changes the value, so the
                    // listener runs for the new sum; for example, 1500 becomes 1400, which is
                    // progress 1100.
                    sbLoan.setProgress(0);
                    sbLoan.setProgress(res - minLoan);
                }
                break;
            case R.id.btnLoanPlus:
                res = Integer.parseInt(tvLoanValue.getText().toString());
                if (res < maxLoan) {
                    res += 100;
                    sbLoan.setProgress(0);
                    sbLoan.setProgress(res - minLoan);
                }
                break;
            case R.id.btnDaysMinus:
                res = Integer.parseInt(tvDays.getText().toString());
                // Steps down across the gap: 60 is treated as 31 and then decremented to 30.
                if(res == 60) {
                    res = 31;
                }
                // The check is 6 rather than 7, so from 7 days the request is progress -1.
                if (res > 6) {
                    res -= 1;
                    sbDays.setProgress(0);
                    sbDays.setProgress(res - 7);
                }
                break;
            case R.id.btnDaysPlus:
                res = Integer.parseInt(tvDays.getText().toString());
                // Steps up across the gap: 30 becomes 52, then 53, which is progress 46; the
                // listener sees 53, which lies between 45 and 60, and snaps it to 60.
                if(res == 30) {
                    res = 52;
                }
                // Increments stop once the text reads 65.
                if (res < 65) {
                    res += 1;
                    sbDays.setProgress(0);
                    sbDays.setProgress(res - 7);
                }
                break;
            case R.id.tvAction:
                if (promoCode == null) {
                    showPromotionCodeDialog(this);
                } else {
                    showDefaultAction();
                    promoCode = null;
                    // Clears the cached rates and the code; loadPublicRates then reads the promo
                    // as "" and the forced reload fetches the default rates.
                    preferencesEditor
                            .putString("public_rates", null)
                            .putString("promo_code", null)
                            .commit();
                    loadPublicRates(true);
                }
                break;
            case R.id.btnGetLoan:
            case R.id.tvRegistration:
                // Both buttons save the chosen sum and period for the registration flow that
                // starts next.
                float loan = Float.parseFloat(tvLoanValue.getText().toString());
                int days = Integer.parseInt(tvDays.getText().toString());
                preferencesEditor.putFloat("calculator_loan", loan).putInt("calculator_period", days).commit();
                Intent intent = new Intent(this, RegistrationFirstStepActivity.class);
                startActivity(intent);
                break;
            default:
                break;
        }
    }

    @SuppressLint("HardwareIds")
    public String getAndroidId() {
        return Settings.Secure.getString(getContentResolver(), Settings.Secure.ANDROID_ID);
    }

    /**
     * The cached "cards_exist" flag skips the cards request; otherwise loadUserCards refreshes the
     * flag and then loads the order.
     */
    void checkCardsThenProceed() {
        if(preferences.getBoolean("cards_exist", false)) {
            loadOrderAndContract(this, 8000, action);
        } else {
            loadUserCards();
        }
    }

    void showLoginDialog() {
        // Request code 1001 comes back through onStepCompleted, which then runs
        // checkCardsThenProceed.
        startLogin(R.layout.dialog_login, getString(R.string.login_to), this, this, 1001);
    }

    void applyLoanRange() {
        // Only the bounds and the bar maximum change; the current progress is now read against the
        // new minLoan.
        minLoan = LoanCalculatorViews.findMinSum(rates);
        maxLoan = LoanCalculatorViews.findMaxSum(rates);

        loanRange = maxLoan - minLoan;
        sbLoan.setMax(loanRange);
    }

    void loadUserCards() {
        pbLoading.setVisibility(View.VISIBLE);
        ApiClient.createApiWithToken(this, getAccessToken())
                .getUserCards(new GetUserCardsRequest(true))
                .enqueue(new Callback<CardsResponse>() {
                    @Override
                    public void onResponse(Call<CardsResponse> call, final Response<CardsResponse> response) {
                        pbLoading.setVisibility(View.INVISIBLE);
                        if(response.isSuccessful()) {
                            CardsResponse c = response.body();
                            if(c != null) {
                                // The flag is updated only when the body holds a card list, but
                                // any HTTP success goes on to load the order.
                                if(c.getResultData() != null && c.getResultData().getBankCards() != null) {
                                    if(c.getResultData().getBankCards().size() == 0) {
                                        preferencesEditor.putBoolean("cards_exist", false).commit();
                                    } else {
                                        preferencesEditor.putBoolean("cards_exist", true).commit();
                                    }
                                }
                            }
                            loadOrderAndContract(CalculatorActivity.this, 8000, action);
                        } else {
                            // Request code 1006 maps back to loadUserCards in onStepCompleted.
                            ApiErrorHandler.handleHttpResponse(response, CalculatorActivity.this, CalculatorActivity.this, 1006);
                        }
                    }
                    @Override
                    public void onFailure(Call<CardsResponse> call, Throwable t) {
                        call.cancel();
                        pbLoading.setVisibility(View.INVISIBLE);
                        Toast.makeText(CalculatorActivity.this, R.string.error_server_connection_retry, Toast.LENGTH_SHORT).show();
                    }
                });
    }

    @Override
    public void handleActionIntent(Intent intent) {
        // Only "update_app" is handled: when isOutdatedIntent holds, the action is cleared so it
        // is not reused and the update dialog is shown.
        action = intent.getStringExtra("action");
        timber.log.Timber.d("handleUpdateAppIntent: %s", action);
        if (action != null) {
            switch (action) {
                case "update_app":
                    if (isOutdatedIntent(intent)) {
                        action = "";
                        showUpdateDialog();
                    }
                    break;
            }
        }
    }

    @Override
    public void onRestorePasswordRequested() {
        dialog.hide();
        startActivity(new Intent(this, RestorePasswordActivity.class));
    }

    @Override
    public void onStepCompleted(int requestCode) {
        // 1001 and 1018 continue after login; 1002 and 1005 hide the spinner; 1013 shows it; 1006
        // retries the cards request.
        if(1001 == requestCode || 1018 == requestCode) {
            checkCardsThenProceed();
        } else if(1002 == requestCode) {
            if(!ratesLoading) {
                pbLoading.setVisibility(View.INVISIBLE);
            }
        } else if(1005 == requestCode) {
            pbLoading.setVisibility(View.INVISIBLE);
        } else if(1013 == requestCode) {
            pbLoading.setVisibility(View.VISIBLE);
        } else if(1006 == requestCode) {
            loadUserCards();
        }
    }

    void loadPublicRates(boolean forceReload) {
        // Old results are cleared so they do not show while new rates load.
        tvDateToPay.setText("");
        tvToPay.setText("");
        tvCommissionVal.setText("");

        // This local variable shadows the field, so the request always uses the stored code; a
        // missing code is sent as "".
        String promoCode = preferences.getString("promo_code", "");

        // cached rates are used unless they are older than a day or a reload is requested
        String currentRates = preferences.getString("public_rates", null);
        if(currentRates != null && !ratesExpired && !forceReload) {
            // The TypeToken keeps the generic element type, which Gson needs to rebuild the list
            // of ResultData.
            Type type = new TypeToken<List<PublicCalculatorResponse.ResultData>>(){}.getType();
            rates = new Gson().fromJson(currentRates, type);
            // Already on the main thread here, so runOnUiThread runs the block at once.
            runOnUiThread(() -> {
                applyLoanRange();
                LoanCalculatorViews.updateResultsFromText(tvLoanValue, rates, tvDays, tvDateToPay, tvToPay, CalculatorActivity.this, tvCommissionVal, llDiscount);
            });
            return;
        }

        // Disabled so the promo code cannot change while a request is running; every response and
        // failure path enables it again.
        tvAction.setEnabled(false);

        pbLoading.setVisibility(View.VISIBLE);
        ratesLoading = true;

        ApiClient.createApi(this)
                .getPublicCalculatorValues(new CalculatorRequest(promoCode, CalculatorRequest.PUBLIC_ACTION))
                .enqueue(new Callback<PublicCalculatorResponse>() {
            @Override
            public void onResponse(Call<PublicCalculatorResponse> call, final Response<PublicCalculatorResponse> response) {
                tvAction.setEnabled(true);
                pbLoading.setVisibility(View.INVISIBLE);
                ratesLoading = false;

                if(response.isSuccessful()) {
                    PublicCalculatorResponse c = response.body();
                    if(c != null) {
                        // Result code 1 carries rates; 401 means the promo code was rejected; any
                        // other code is ignored.
                        if(c.getResultCode() == 1) {
                            rates = c.getResultData();
                            // An empty list returns before the bounds and cache are updated,
                            // though the field now holds the empty list.
                            if(rates.size() == 0) {
                                return;
                            }
                            applyLoanRange();

                            // The timestamp and the cache are written only after a successful
                            // non-empty fetch, so later calls within a day use the cache.
                            long currentTime = System.currentTimeMillis();
                            preferencesEditor.putLong("last_checked_millis_public_rates", currentTime).commit();
                            ratesExpired = false;
                            // Stored as a JSON array, the form the cache branch above reads back.
                            JsonArray array = new GsonBuilder().create().toJsonTree(rates).getAsJsonArray();
                            String jsonInString = array.toString();
                            preferencesEditor.putString("public_rates", jsonInString).commit();

                            runOnUiThread(() -> {
                                LoanCalculatorViews.updateResultsFromText(tvLoanValue, rates, tvDays, tvDateToPay, tvToPay, CalculatorActivity.this, tvCommissionVal, llDiscount);
                            });
                        } else if(c.getResultCode() == 401) {
                            // the promo code was rejected: drop it and load the default rates
                            tvAction.setEnabled(true);
                            pbLoading.setVisibility(View.INVISIBLE);
                            CalculatorActivity.this.promoCode = null;
                            preferencesEditor.putString("promo_code", null).commit();
                            showDefaultAction();
                            Toast.makeText(CalculatorActivity.this, R.string.wrong_promocode, Toast.LENGTH_SHORT).show();
                            // The code was just removed from preferences, so this retry sends ""
                            // and uses the cache if it is still fresh.
                            loadPublicRates(false);
                        }
                    }
                } else {
                    // Request code 1011 labels rate-loading errors for the handler.
                    ApiErrorHandler.handleHttpResponse(response, CalculatorActivity.this, CalculatorActivity.this, 1011);
                }
            }

            @Override
            public void onFailure(Call<PublicCalculatorResponse> call, Throwable t) {
                call.cancel();
                tvAction.setEnabled(true);
                pbLoading.setVisibility(View.INVISIBLE);
                ratesLoading = false;
                Toast.makeText(CalculatorActivity.this, R.string.error_server_connection_retry, Toast.LENGTH_SHORT).show();
            }
        });
    }

    @Override
    public void onApiError(ErrorInfo errorInfo, int requestCode) {
        pbLoading.setVisibility(View.INVISIBLE);

        // Codes 301, 400 and 401 count as failed credentials: after request 1018 the login dialog
        // opens again, otherwise a toast shows and then the dialog; any other code re-runs
        // handleActionIntent on the launch intent.
        switch (errorInfo.getCode()) {
            case 301:
            case 400:
            case 401:
                if(1018 == requestCode) {
                    showLoginDialog(R.layout.dialog_login, getString(R.string.login_to), this, this, 1001, true);
                } else {
                    Toast.makeText(this, getString(R.string.wrong_login_or_password), Toast.LENGTH_SHORT).show();
                    showLoginDialog();
                }
                break;
            default:
                handleActionIntent(getIntent());
                break;
        }
    }

    @Override
    public void applyPromoCode(String promo) {
        // two reserved codes switch the API environment instead of applying a promo code
        switch (promo) {
            case "adminprod":
                ApiClient.setCurrentEnvironment(ApiClient.prodEnvironment);
                // Dropping the cached Retrofit instance makes the next API call use the chosen
                // environment.
                ApiClient.setRetrofit(null);
                Toast.makeText(this, "prod config", Toast.LENGTH_SHORT).show();
                break;
            case "admintest":
                ApiClient.setCurrentEnvironment(ApiClient.testEnvironment);
                ApiClient.setRetrofit(null);
                Toast.makeText(this, "test config", Toast.LENGTH_SHORT).show();
                break;
            default:
                // Any other text is stored and sent with a forced reload; a server rejection comes
                // back as result code 401 and clears it again.
                showRemovePromoAction();
                this.promoCode = promo;
                preferencesEditor.putString("promo_code", promo).commit();
                loadPublicRates(true);
                break;
        }
    }
}
