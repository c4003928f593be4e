/*
 * Collects and submits the user's passport details during registration. onCreate binds the views,
 * wires the date pickers and builds RxJava validation streams whose combined result enables or
 * disables the inherited action button. The swNewPassport switch chooses between the original
 * series/number/owner fields and the new-passport fields, and validators are rebuilt each time it
 * flips. When the intent carries user data with a passport number, the form is filled and locked
 * read-only. A tap on the button sends a PassportUpdateRequest through submitPassport, and
 * failures and completed steps come back through onApiError and onStepCompleted, which can open a
 * login dialog or resubmit.
 */
package com.calvivel.bistrozaim.activity.registration;

import android.os.Bundle;
import android.text.InputType;
import android.view.View;
import android.widget.EditText;
import android.widget.ProgressBar;
import android.widget.Switch;
import android.widget.Toast;

import androidx.appcompat.widget.Toolbar;

import butterknife.ButterKnife;

import com.google.android.material.textfield.TextInputLayout;
import com.calvivel.bistrozaim.R;
import com.calvivel.bistrozaim.api.APIInterface;
import com.calvivel.bistrozaim.api.ApiClient;
import com.calvivel.bistrozaim.api.ErrorInfo;
import com.calvivel.bistrozaim.api.errorhandling.ApiErrorHandler;
import com.calvivel.bistrozaim.api.request.PassportUpdateRequest;
import com.calvivel.bistrozaim.api.response.CommonResponse;
import com.calvivel.bistrozaim.api.response.UserDataResponse;
import com.calvivel.bistrozaim.helpers.TextFormatUtils;
import com.calvivel.bistrozaim.validation2.FormValidator;

import io.reactivex.observers.DisposableSingleObserver;
import io.reactivex.Observable;

public class RegistrationPassportActivity extends LoginActivity implements View.OnClickListener {

    /**
     * The view fields are assigned by RegistrationPassportActivity_ViewBinding when
     * ButterKnife.bind runs in onCreate, so they are null before that call.
     */
    Toolbar toolbar;
    TextInputLayout tilSeries;
    TextInputLayout tilNumber;
    EditText etSeries;
    EditText etNumber;
    EditText etDateOfReceiving;
    EditText etOwner;
    TextInputLayout tilDateOfReceiving;
    TextInputLayout tilOwner;
    Switch swNewPassport;
    TextInputLayout tilNewPassportNumb;
    TextInputLayout tilNewRecNumb;
    TextInputLayout tilNewValidUntil;
    TextInputLayout tilNewOwner;
    EditText etNewPassportNumb;
    EditText etNewRecNumb;
    EditText etNewValidUntil;
    EditText etNewOwner;
    ProgressBar pbLoading;

    /**
     * Filled from the "user_data" intent extra. It stays null when the extra is absent, which
     * leaves the form empty and editable.
     */
    UserDataResponse.ResultData userData = null;
    // date of receiving kept aside while the new passport form is shown
    String savedPassportDate = "";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // setContentView must come before ButterKnife.bind, since binding looks up every view in
        // the inflated layout and fails on a missing one.
        setContentView(R.layout.activity_passport);
        ButterKnife.bind(this);
        userData = (UserDataResponse.ResultData) getIntent().getSerializableExtra("user_data");
        setupToolbar(toolbar, getString(R.string.passport));
        // actionButton is inherited. Its only click handler is this activity, so any tap on
        // btnNext goes to submitPassport.
        actionButton = findViewById(R.id.btnNext);
        actionButton.setOnClickListener(this);

        // The date fields open a picker on tap. The locking block below removes these listeners
        // again.
        etDateOfReceiving.setOnClickListener(v ->
                showDatePickerWithLimits(this, etDateOfReceiving, -1, true, true));
        etNewValidUntil.setOnClickListener(v ->
                showDatePicker(this, etNewValidUntil, 1988, false));
        etNewRecNumb.addTextChangedListener(new TextFormatUtils.CardDashWatcher(etNewRecNumb));

        handleActionIntent(getIntent());

        //validate original fields
        Observable<Boolean> seriesValid =
                FormValidator.watchFieldLenient(etSeries, tilSeries, getString(R.string.data_correct_name), FormValidator.namePattern);

        Observable<Boolean> numberValid =
                FormValidator.watchFieldLenient(etNumber, tilNumber, getString(R.string.error_passport_number), FormValidator.sixDigitsPattern);

        Observable<Boolean> dateValid =
                FormValidator.watchFieldLenient(etDateOfReceiving, tilDateOfReceiving, getString(R.string.error_date_receiving), FormValidator.tenCharPattern);

        Observable<Boolean> ownerValid =
                FormValidator.watchFieldLenient(etOwner, tilOwner, getString(R.string.error_owner), FormValidator.maxLengthPattern);

        // combineLatest emits nothing until each of the four streams has produced a value, then
        // emits the AND of their latest values. distinctUntilChanged drops repeats, so the button
        // is only touched when overall validity flips. The switch check keeps this stream from
        // changing the button while the new-passport form is shown.
        disposables.add(Observable.combineLatest(seriesValid, numberValid, ownerValid, dateValid, (a, b, c, d) -> a && b && c && d)
                .distinctUntilChanged()
                .subscribe(isOk -> {
                    if (!swNewPassport.isChecked()) {
                        disableButton();
                        if (isOk) enableButton();
                    }
                }));

        // Each flip first resets the form to original-mode visibility and builds fresh trimmed
        // watchers, then the branch below either subscribes them or switches to the new-passport
        // layout. Subscriptions from earlier flips stay in disposables, and every subscriber
        // checks the switch before touching the button, so only streams matching the current mode
        // change it.
        swNewPassport.setOnCheckedChangeListener((buttonView, checked) -> {
            // The button starts disabled on every flip until a combined stream for the new mode
            // reports that all its fields are valid.
            disableButton();
            tilSeries.setVisibility(View.VISIBLE);
            tilNumber.setVisibility(View.VISIBLE);
            tilOwner.setVisibility(View.VISIBLE);
            tilNewPassportNumb.setVisibility(View.GONE);
            tilNewRecNumb.setVisibility(View.GONE);
            tilNewValidUntil.setVisibility(View.GONE);
            tilNewOwner.setVisibility(View.GONE);
            //validate original fields
            Observable<Boolean> trimmedSeriesValid =
                    FormValidator.watchFieldTrimmed(etSeries, tilSeries, getString(R.string.data_correct_name), FormValidator.namePattern);

            Observable<Boolean> trimmedNumberValid =
                    FormValidator.watchFieldTrimmed(etNumber, tilNumber, getString(R.string.error_passport_number), FormValidator.sixDigitsPattern);

            Observable<Boolean> trimmedDateValid =
                    FormValidator.watchFieldTrimmed(etDateOfReceiving, tilDateOfReceiving, getString(R.string.error_date_receiving), FormValidator.tenCharPattern);

            Observable<Boolean> trimmedOwnerValid =
                    FormValidator.watchFieldTrimmed(etOwner, tilOwner, getString(R.string.error_owner), FormValidator.maxLengthPattern);

            // Unchecked: the trimmed original-field watchers decide the button, and the receiving
            // date cleared on entering new-passport mode is put back if one was saved.
            if (!checked) {
                //validate original fields
                disposables.add(Observable.combineLatest(trimmedSeriesValid, trimmedNumberValid, trimmedOwnerValid, trimmedDateValid, (a, b, c, d) -> a && b && c && d)
                        .distinctUntilChanged()
                        .subscribe(isOk -> {
                            if (!swNewPassport.isChecked()) {
                                disableButton();
                                if (isOk) enableButton();
                            }
                        }));
                // An empty saved date leaves whatever is currently in the field untouched.
                if (!savedPassportDate.isEmpty()) etDateOfReceiving.setText(savedPassportDate);
            } else {
                disableButton();
                //validate new fields
                Observable<Boolean> newPassportNumberValid =
                        FormValidator.watchFieldTrimmed(etNewPassportNumb, tilNewPassportNumb, getString(R.string.error_new_passport_numb), FormValidator.digits9Pattern);
                Observable<Boolean> newRecordNumberValid =
                        FormValidator.watchFieldTrimmed(etNewRecNumb, tilNewRecNumb, getString(R.string.error_new_rec), FormValidator.passportPattern);
                Observable<Boolean> newValidUntilValid =
                        FormValidator.watchFieldTrimmed(etNewValidUntil, tilNewValidUntil, getString(R.string.error_valid_until), FormValidator.maxLengthPattern);
                Observable<Boolean> newOwnerValid =
                        FormValidator.watchFieldTrimmed(etNewOwner, tilNewOwner, getString(R.string.error_valid_ne_owner), FormValidator.fourDigitsPattern);
                // The receiving date is shared by both modes, so it is validated again here with
                // the same pattern as in the original form.
                Observable<Boolean> newDateValid =
                        FormValidator.watchFieldTrimmed(etDateOfReceiving, tilDateOfReceiving, getString(R.string.error_date_receiving), FormValidator.tenCharPattern);


                tilSeries.setVisibility(View.GONE);
                tilNumber.setVisibility(View.GONE);
                tilOwner.setVisibility(View.GONE);
                tilNewPassportNumb.setVisibility(View.VISIBLE);
                tilNewRecNumb.setVisibility(View.VISIBLE);
                tilNewValidUntil.setVisibility(View.VISIBLE);
                tilNewOwner.setVisibility(View.VISIBLE);

                // A five-way AND over date, number, record, valid-until and owner. Like the
                // original stream, it waits for every source to emit once, and it only drives the
                // button while the switch stays checked.
                disposables.add(Observable.combineLatest(newDateValid, newPassportNumberValid, newRecordNumberValid, newValidUntilValid, newOwnerValid, (a, b, c, d, e) -> a && b && c && d && e)
                        .distinctUntilChanged()
                        .subscribe(isOk -> {
                            if (swNewPassport.isChecked()) {
                                disableButton();
                                if (isOk) enableButton();
                            }
                        }));

                // Setting each new-passport field to its own text fires its text-change listeners
                // even though the text is unchanged. That gives the watchers built just above a
                // chance to see the current values instead of waiting for the next edit.
                etNewPassportNumb.setText(etNewPassportNumb.getText().toString());
                etNewRecNumb.setText(etNewRecNumb.getText().toString());
                etNewValidUntil.setText(etNewValidUntil.getText().toString());
                etNewOwner.setText(etNewOwner.getText().toString());
                // An empty new passport number is treated as a fresh entry: whatever receiving
                // date was entered is moved into savedPassportDate and the field is cleared until
                // the switch is turned off again.
                if (etNewPassportNumb.getText().toString().isEmpty()) {
                    savedPassportDate = etDateOfReceiving.getText().toString();
                    etDateOfReceiving.setText("");
                } else {
                    // Otherwise the date stays as it is and is re-set to itself so its watcher is
                    // notified, like the fields above.
                    etDateOfReceiving.setText(etDateOfReceiving.getText().toString());
                }

            }
        });
        // CompoundButton calls the listener only when the checked state actually changes, so this
        // runs the listener only if the switch was on at this point.
        swNewPassport.setChecked(false);
        // Prefill runs only when the extra exists and carries a passport number. A null number
        // leaves every field editable even if other passport data is present.
        if (userData != null) {
            if (userData.getPassportNumber() != null) {
                etSeries.setText(userData.getPassportSeries());
                etNumber.setText(userData.getPassportNumber());
                // The number and issuer are copied into both the original and the new-passport
                // fields, so either mode shows them.
                etNewPassportNumb.setText(userData.getPassportNumber());
                etNewRecNumb.setText(userData.getPassportRecordNumber());
                etDateOfReceiving.setText(userData.getPassportDate());
                etOwner.setText(userData.getPassportIssued());
                etNewOwner.setText(userData.getPassportIssued());
                // A non-empty record number selects new-passport mode. setChecked(true) runs the
                // listener synchronously, and because etNewPassportNumb is already filled, its
                // non-empty branch keeps the date instead of clearing it. The issuer and date are
                // then set again after the switch work.
                if (userData.getPassportRecordNumber() != null && !userData.getPassportRecordNumber().isEmpty()) {
                    swNewPassport.setChecked(true);
                    etNewOwner.setText(userData.getPassportIssued());
                    etDateOfReceiving.setText(userData.getPassportDate());
                    etNewValidUntil.setText(userData.getPassportDateExpired());
                }
                // Locking the form: removing the click listeners disables the date pickers,
                // TYPE_NULL stops text input, and setFocusable(false) blocks focus. The button is
                // then enabled directly rather than through the validation streams.
                etDateOfReceiving.setOnClickListener(null);
                etNewValidUntil.setOnClickListener(null);

                etSeries.setInputType(InputType.TYPE_NULL);
                etNumber.setInputType(InputType.TYPE_NULL);
                etNewPassportNumb.setInputType(InputType.TYPE_NULL);
                etNewRecNumb.setInputType(InputType.TYPE_NULL);
                etDateOfReceiving.setInputType(InputType.TYPE_NULL);
                etNewValidUntil.setInputType(InputType.TYPE_NULL);
                etNewOwner.setInputType(InputType.TYPE_NULL);

                etSeries.setFocusable(false);
                etNumber.setFocusable(false);
                etNewPassportNumb.setFocusable(false);
                etNewRecNumb.setFocusable(false);
                etDateOfReceiving.setFocusable(false);
                etNewValidUntil.setFocusable(false);
                etOwner.setFocusable(false);
                etNewOwner.setFocusable(false);
                enableButton();
            }
        }
    }

    /**
     * Shows progress and disables the button so a second tap cannot start a parallel request. The
     * button comes back on error and on every result code except 1 and 201.
     */
    public void submitPassport() {
        pbLoading.setVisibility(View.VISIBLE);
        disableButton();
        // Series, record number, receiving date and valid-until are always read from their fields
        // whatever the mode. Only number and issuer switch to the new-passport fields when
        // swNewPassport is checked, so in new mode the series still comes from the hidden original
        // field.
        String series = etSeries.getText().toString();
        String number = etNumber.getText().toString();
        String recordNumb = etNewRecNumb.getText().toString();
        String date = etDateOfReceiving.getText().toString();
        String validUntil = etNewValidUntil.getText().toString();
        String owner = etOwner.getText().toString();
        if (swNewPassport.isChecked()) {
            number = etNewPassportNumb.getText().toString();
            owner = etNewOwner.getText().toString();
        }
        final PassportUpdateRequest passportUpdateRequest = new PassportUpdateRequest();
        passportUpdateRequest.setPassportSeries(series);
        passportUpdateRequest.setPassportNumber(number);
        passportUpdateRequest.setPassportRecordNumber(recordNumb);
        passportUpdateRequest.setPassportDate(date);
        passportUpdateRequest.setPassportDateExpired(validUntil);
        passportUpdateRequest.setPassportIssued(owner);

        // The client is built with the stored access token on each submit. The call runs on the io
        // scheduler, results are delivered on the main thread where the views are touched, and the
        // disposable joins disposables.
        APIInterface apiInterface = ApiClient.createApiWithToken(this, getAccessToken());
        disposables.add(apiInterface.registrationPassport(passportUpdateRequest)
                .subscribeOn(io.reactivex.schedulers.Schedulers.io())
                .observeOn(io.reactivex.android.schedulers.AndroidSchedulers.mainThread())
                .subscribeWith(new DisposableSingleObserver<CommonResponse>() {
                @Override
                public void onError(Throwable e) {
                    pbLoading.setVisibility(View.INVISIBLE);
                    enableButton();
                    // 1009 is the action code this class hands to ApiErrorHandler, and
                    // onStepCompleted treats a completed 1009 step as a request to submit again.
                    ApiErrorHandler.handleThrowable(e, RegistrationPassportActivity.this, RegistrationPassportActivity.this, 1009);
                    timber.log.Timber.d("createAgent onError");
                }

                @Override
                public void onSuccess(CommonResponse commonResponse) {
                    pbLoading.setVisibility(View.INVISIBLE);
                    // Codes 301, 202/313 and 312 show a specific toast and re-enable the button
                    // for a retry. Code 201 delegates to showResultCodeToast and leaves the button
                    // disabled. Any other code re-enables the button and goes to
                    // handleCommonResponse with the same 1009 action.
                    switch (commonResponse.getResultCode()) {
                        case 1: {
                            // Result code 1 calls checkOrderAndContract with 8000 instead of
                            // re-enabling the button.
                            checkOrderAndContract(RegistrationPassportActivity.this, 8000);
                            break;
                        }
                        case 301: {
                            enableButton();
                            Toast.makeText(RegistrationPassportActivity.this, R.string.error_blocked_user, Toast.LENGTH_LONG).show();
                            break;
                        }
                        case 202:
                        case 313: {
                            enableButton();
                            Toast.makeText(RegistrationPassportActivity.this, R.string.inn_wrong_format, Toast.LENGTH_LONG).show();
                            break;
                        }
                        case 312: {
                            enableButton();
                            Toast.makeText(RegistrationPassportActivity.this, R.string.exist_user_with_this_inn, Toast.LENGTH_LONG).show();
                            break;
                        }
                        case 201: {
                            ApiErrorHandler.showResultCodeToast(commonResponse, RegistrationPassportActivity.this, passportUpdateRequest.getAction());
                            break;
                        }
                        default: {
                            enableButton();
                            ApiErrorHandler.handleCommonResponse(commonResponse, RegistrationPassportActivity.this, RegistrationPassportActivity.this, 1009);
                            break;
                        }
                    }
                }
            }));
    }

    @Override
    public void onClick(View v) {
        submitPassport();
    }

    @Override
    public void onStepCompleted(int apiAction) {
        // These are separate checks. 1001 triggers the order and contract check, while the
        // following chain resubmits on 1009 and only shows the progress bar on 1013.
        if (1001 == apiAction) {
            checkOrderAndContract(this, 8000);
        }
        if (1009 == apiAction) {
            submitPassport();
        } else if (1013 == apiAction) {
            pbLoading.setVisibility(View.VISIBLE);
        }
    }

    @Override
    public void onApiError(ErrorInfo errorInfo, int invokedAction) {
        super.onApiError(errorInfo, invokedAction);
        // The toast is shown only for codes 301 and 400. For every error the login dialog is
        // opened afterwards, with this activity as listener and invokedAction passed along.
        if (errorInfo.getCode() == 301 || errorInfo.getCode() == 400) {
            Toast.makeText(this, getString(R.string.wrong_login_or_password), Toast.LENGTH_SHORT).show();
        }
        startLogin(R.layout.dialog_login, getString(R.string.login_to), this, this, invokedAction);
    }

}
