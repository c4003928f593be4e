/*
 * Screen that collects employment type, income and marital status and sends them to the server
 * through registerSocial. Field validity from FormValidator drives the action button, two
 * selection menus map shown labels to numeric codes, and existing values from the 'user_data'
 * extra prefill the form. After a successful send, a record without an employment code moves on
 * through checkOrderAndContract with action code 8000, while an existing record is updated in
 * memory and returned with result 22. API errors open a login dialog whose completion with code
 * 8000 repeats the send.
 */
package com.calvivel.bistrozaim.activity.registration;

import android.content.Intent;
import android.os.Bundle;
import android.util.Pair;
import android.view.View;
import android.widget.EditText;
import android.widget.ProgressBar;
import android.widget.Toast;

import androidx.appcompat.widget.Toolbar;

import butterknife.ButterKnife;

import com.google.android.material.textfield.TextInputLayout;
import com.calvivel.bistrozaim.R;
import com.calvivel.bistrozaim.api.APIInterface;
import com.calvivel.bistrozaim.api.ApiClient;
import com.calvivel.bistrozaim.api.ErrorInfo;
import com.calvivel.bistrozaim.api.request.SocialRequest;
import com.calvivel.bistrozaim.api.response.CommonResponse;
import com.calvivel.bistrozaim.api.response.UserDataResponse;
import com.calvivel.bistrozaim.validation.InputFieldHolder;
import com.calvivel.bistrozaim.validation2.FormValidator;

import io.reactivex.Observable;

import java.util.ArrayList;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/**
 * Extends LoginActivity to reuse its button state, input field list, disposables, token access,
 * selection menus and login dialog.
 */
public class RegistrationSocialActivity extends LoginActivity {

    Toolbar toolbar;

    TextInputLayout tilActionType;
    TextInputLayout tilIncome;
    TextInputLayout tilFamily;

    EditText etActionType;
    EditText etIncome;
    EditText etFamily;

    ProgressBar pbLoading;

    /**
     * Pairs of server code and shown label; findSelectedId and showSelectedOption translate
     * between the two, and showSelectedOption uses the first pair whose code matches.
     */
    ArrayList<Pair<Integer, String>> employmentOptions;
    ArrayList<Pair<Integer, String>> familyOptions;
    /**
     * Record from the 'user_data' extra; it may be null, and whether it already holds an
     * employment code decides between the first-time and edit paths after sending.
     */
    UserDataResponse.ResultData userData;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_social);
        // Fills the view fields through RegistrationSocialActivity_ViewBinding; it must run after
        // setContentView and before any of those fields is used.
        ButterKnife.bind(this);
        setupToolbar(toolbar, getString(R.string.social_info));

        userData = (UserDataResponse.ResultData) getIntent().getSerializableExtra("user_data");

        actionButton = findViewById(R.id.btnNext);

        handleActionIntent(getIntent());

        InputFieldHolder actionTypeFieldGroup = new InputFieldHolder(etActionType, tilActionType, getString(R.string.not_valid_action), FormValidator.maxLengthPattern);
        InputFieldHolder incomeFieldGroup = new InputFieldHolder(etIncome, tilIncome, getString(R.string.not_valid_number), FormValidator.digitsRangePattern);
        InputFieldHolder familyFieldGroup = new InputFieldHolder(etFamily, tilFamily, getString(R.string.not_valid_family), FormValidator.maxLengthPattern);

        // Registering the holders in inputFields lets validateInputFields check them again when
        // the button is pressed.
        inputFields.add(actionTypeFieldGroup);
        inputFields.add(incomeFieldGroup);
        inputFields.add(familyFieldGroup);

        Observable<Boolean> actionTypeValid = FormValidator.watchFieldGroup(actionTypeFieldGroup);
        Observable<Boolean> incomeValid = FormValidator.watchFieldGroup(incomeFieldGroup);
        Observable<Boolean> familyValid = FormValidator.watchFieldGroup(familyFieldGroup);

        // combineLatest emits only after each field has reported once, and distinctUntilChanged
        // drops repeated equal states, so the button changes only when overall validity flips; it
        // is disabled first and re-enabled only for a valid form.
        disposables.add(Observable.combineLatest(actionTypeValid, incomeValid, familyValid, (b1, b2, b3) -> b1 && b2 && b3)
                .distinctUntilChanged()
                .subscribe(formValid -> {
                    disableButton();
                    if (formValid) {
                        enableButton();
                    }
                }));

        // The click path validates again before sending, independent of the button state set by
        // the stream or by the prefill.
        actionButton.setOnClickListener(v -> {
            if (validateInputFields()) {
                sendRegistration();
            }
        });

        employmentOptions = new ArrayList<>();
        employmentOptions.add(new Pair<>(1, getString(R.string.without_job)));
        employmentOptions.add(new Pair<>(2, getString(R.string.legal_job)));
        employmentOptions.add(new Pair<>(3, getString(R.string.illegal_job)));

        etActionType.setOnClickListener(view -> showSelectionMenu(
                etActionType, view, employmentOptions, this));

        familyOptions = new ArrayList<>();
        familyOptions.add(new Pair<>(1, getString(R.string.not_married)));
        familyOptions.add(new Pair<>(2, getString(R.string.married)));
        // Display order differs from code order: civil marriage is listed third but carries code
        // 5, so lookups must go by code, never by position.
        familyOptions.add(new Pair<>(5, getString(R.string.civil_marriage)));
        familyOptions.add(new Pair<>(3, getString(R.string.divorced)));
        familyOptions.add(new Pair<>(4, getString(R.string.widow)));

        etFamily.setOnClickListener(view -> showSelectionMenu(
                etFamily, view, familyOptions, this));

        // Prefill happens only when both codes are present; income is then shown as text and the
        // button enabled without waiting for the validators.
        if (userData != null &&
                userData.getEmploymentTypeCode() != null &&
                userData.getMaritalStatusCode() != null) {

            etIncome.setText("" + userData.getIncomeSumm());
            // Places the cursor after the prefilled amount, e.g. at index 5 for '25000'.
            etIncome.setSelection(etIncome.getText().length());

            showSelectedOption(employmentOptions, userData.getEmploymentTypeCode(), etActionType);
            showSelectedOption(familyOptions, userData.getMaritalStatusCode(), etFamily);

            enableButton();
        }
    }

    /**
     * Linear search for the first option whose code equals the given one; the Integer key is
     * unboxed for the comparison, and with no match the field keeps its current text.
     */
    void showSelectedOption(ArrayList<Pair<Integer, String>> options, int code, EditText et) {
        for (int i = 0; i < options.size(); i++) {
            if (options.get(i).first == code) {
                et.setText(options.get(i).second);
                break;
            }
        }
    }

    /**
     * Every API error reopens the login dialog with the same action code, so a successful login
     * reports back through onStepCompleted; codes 301 and 400 first show a wrong-credentials
     * message.
     */
    @Override
    public void onApiError(ErrorInfo error, int actionCode) {
        pbLoading.setVisibility(View.INVISIBLE);
        if (error.getCode() == 301 || error.getCode() == 400) {
            Toast.makeText(this, getString(R.string.wrong_login_or_password), Toast.LENGTH_SHORT).show();
        }
        startLogin(R.layout.dialog_login, getString(R.string.login_to), this, this, actionCode);
    }

    /**
     * Code 8000 repeats the registration send; 1013 only shows the progress bar.
     */
    @Override
    public void onStepCompleted(int actionCode) {
        if (8000 == actionCode) {
            sendRegistration();
        } else if (1013 == actionCode) {
            pbLoading.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Reads the current selections and income, builds a SocialRequest and sends it asynchronously
     * with the stored access token; the button stays disabled until a response or failure arrives.
     */
    void sendRegistration() {
        pbLoading.setVisibility(View.VISIBLE);
        disableButton();

        int employmentTypeCode = findSelectedId(employmentOptions, etActionType);
        int familyId = findSelectedId(familyOptions, etFamily);
        // Integer.parseInt throws NumberFormatException for empty or non-numeric text or values
        // beyond int range, so this step depends on the income field having passed validation.
        int income = Integer.parseInt(etIncome.getText().toString());

        APIInterface apiService = ApiClient.createApiWithToken(this, getAccessToken());
        SocialRequest mReq = new SocialRequest();

        mReq.setEmploymentTypeCode(employmentTypeCode);
        mReq.setMaritalStatusCode(familyId);
        mReq.setIncomeSumm(income);

        Call<CommonResponse> call = apiService.registerSocial(mReq);
        // Retrofit on Android delivers these callbacks on the main thread, so the views can be
        // updated directly.
        call.enqueue(new Callback<CommonResponse>() {
            @Override
            public void onResponse(Call<CommonResponse> call, Response<CommonResponse> response) {
                pbLoading.setVisibility(View.GONE);
                enableButton();
                if (response.isSuccessful()) {
                    CommonResponse data = response.body();
                    if (1 == data.getResultCode()) {
                        // With no stored employment code the record is treated as new, and the
                        // flow moves on to the order and contract check under action code 8000.
                        if (userData == null ||
                                userData.getEmploymentTypeCode() == null) {
                            checkOrderAndContract(RegistrationSocialActivity.this, 8000);
                        } else {
                            // a changed employment type invalidates the stored working place
                            if (userData.getEmploymentTypeCode() != employmentTypeCode) {
                                // The stored Integer is unboxed for the comparison above, e.g. a
                                // stored 1 against a chosen 2 sets this flag and clears the sphere
                                // code; commit writes synchronously, before finish runs.
                                preferencesEditor.putBoolean("refresh_working_place", true).commit();
                                userData.setEmploymentSphereCode(null);
                            }
                            // The in-memory record is updated only after the server accepted the
                            // values, then returned in 'user_data' with result code 22.
                            userData.setEmploymentTypeCode(employmentTypeCode);
                            userData.setMaritalStatusCode(familyId);
                            userData.setIncomeSumm(income);

                            Intent resultIntent = new Intent();
                            resultIntent.putExtra("user_data", userData);
                            setResult(22, resultIntent);
                            finish();
                        }
                    }
                    // Checked separately from the code 1 branch; any other result code produces no
                    // message.
                    if (301 == data.getResultCode()) Toast.makeText(RegistrationSocialActivity.this, R.string.error_blocked_user, Toast.LENGTH_SHORT).show();
                }
            }

            // Network or conversion failure: the call is cancelled, the loading state cleared and
            // the button restored so the user can retry.
            @Override
            public void onFailure(Call<CommonResponse> call, Throwable t) {
                call.cancel();
                pbLoading.setVisibility(View.GONE);
                enableButton();
                Toast.makeText(RegistrationSocialActivity.this, R.string.error_server_connection_retry, Toast.LENGTH_SHORT).show();
            }
        });
    }
}
