/*
 * Lets the user send a referral invite to one email address or phone number, and lists the invites
 * sent so far. onCreate reads user data from the intent, sorts and reverses its referral list for
 * display, and ties field validation to the button's look. sendInvite posts the request on an IO
 * thread and handles the reason code on the main thread, putting a successful invite at the top of
 * the list. Back press and toolbar home both return the user data with the current list under
 * result code 22. On an API error the inherited login flow opens, and a completed step 1009 sends
 * the invite again.
 */
package com.calvivel.bistrozaim.inviteFriend;

import android.content.Intent;
import android.os.Bundle;
import android.view.MenuItem;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.widget.Toolbar;
import androidx.recyclerview.widget.DefaultItemAnimator;
import androidx.recyclerview.widget.DividerItemDecoration;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.ButterKnife;

import com.google.android.material.textfield.TextInputLayout;
import com.calvivel.bistrozaim.R;
import com.calvivel.bistrozaim.activity.registration.LoginActivity;
import com.calvivel.bistrozaim.api.APIInterface;
import com.calvivel.bistrozaim.api.ApiClient;
import com.calvivel.bistrozaim.api.ErrorInfo;
import com.calvivel.bistrozaim.api.errorhandling.ApiErrorHandler;
import com.calvivel.bistrozaim.api.request.InviteFriendRequest;
import com.calvivel.bistrozaim.api.response.CommonResponse;
import com.calvivel.bistrozaim.api.response.UserDataResponse;
import com.calvivel.bistrozaim.helpers.DateUtils;
import com.calvivel.bistrozaim.ui.smsView.KeyboardUtil;
import com.calvivel.bistrozaim.validation2.FormValidator;

import io.reactivex.observers.DisposableSingleObserver;
import io.reactivex.Observable;

import io.reactivex.android.schedulers.AndroidSchedulers;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Date;
import java.util.List;

public class InviteFriendActivity extends LoginActivity {
    EditText etLogin;
    Toolbar toolbar;
    ProgressBar pbLoading;
    TextInputLayout tilLogin;
    RecyclerView recyclerView;
    TextView sentInvites;
    /**
     * Emits whether etLogin matches the email-or-phone pattern; onCreate subscribes to it to
     * switch the button between its enabled and disabled look.
     */
    Observable<Boolean> loginValidation;
    /**
     * Holds the last validation result. Only the keyboard Done action checks it; the button calls
     * sendInvite directly, and sendInvite validates again.
     */
    private boolean canSubmit;
    private UserDataResponse.ResultData userData;
    /**
     * Sorted and reversed in onCreate. It is created on the first successful invite when the
     * intent carried no list.
     */
    private List<UserDataResponse.ResultData.ReferralClients> referralClients;
    private InviteFriendAdapter adapter;

    /**
     * Builds the result from the user data with the current referral list set back into it, so
     * invites added on this screen reach the caller. When the list is null, the user data goes
     * back unchanged.
     */
    Intent createResultIntent() {
        if (referralClients != null) {
            for (int i = 0; i < referralClients.size(); i++) {
                userData.setReferralClients(referralClients);
            }
        }
        Intent resultData = new Intent();
        resultData.putExtra("user_data", userData);
        return resultData;
    }

    @Override
    public void onBackPressed() {
        // setResult has to run before super finishes the activity, or the caller does not receive
        // code 22 and the updated user data.
        setResult(22, createResultIntent());
        super.onBackPressed();
        finish();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_invite_friend);

        ButterKnife.bind(this);
        setupToolbar(toolbar, getString(R.string.invite_friend));

        // The intent must carry a "user_data" extra; without it userData is null and the next line
        // throws.
        userData = (UserDataResponse.ResultData) getIntent().getSerializableExtra("user_data");
        referralClients = userData.getReferralClients();

        // With no earlier invites, the heading is hidden and no adapter is set; the first
        // successful invite makes the heading visible.
        if (referralClients == null || referralClients.size() == 0) {
            sentInvites.setVisibility(View.GONE);
        } else {
            // Reverses the order that sortReferralsByDate leaves, so rows appear in the opposite
            // date order.
            DateUtils.sortReferralsByDate(referralClients);
            Collections.reverse(referralClients);
            adapter = new InviteFriendAdapter(referralClients, this);

            LinearLayoutManager layoutManager = new LinearLayoutManager(getApplicationContext());
            recyclerView.setLayoutManager(layoutManager);
            recyclerView.setItemAnimator(new DefaultItemAnimator());
            recyclerView.addItemDecoration(new DividerItemDecoration(recyclerView.getContext(), DividerItemDecoration.VERTICAL));
            recyclerView.setAdapter(adapter);
        }

        actionButton = findViewById(R.id.btnNext);
        actionButton.setOnClickListener(v -> sendInvite());
        loginValidation = FormValidator.watchField(etLogin, tilLogin, getString(R.string.not_valid_mail_or_phone_number),
                FormValidator.emailOrPhonePattern);
        actionButton.setBackgroundColor(getResources().getColor(R.color.disabled_btn));
        actionButton.setTextColor(getResources().getColor(R.color.black_opacity_87));

        // Each result first applies the enabled look and clears the field error, then switches
        // back to the disabled look if the entry is invalid. This way an error set by sendInvite
        // disappears on the next validation result.
        disposables.add(loginValidation.subscribe(isValid -> {
            actionButton.setBackgroundColor(getResources().getColor(R.color.colorAccent));
            actionButton.setTextColor(getResources().getColor(R.color.btn_text_color));
            canSubmit = true;
            tilLogin.setErrorEnabled(false);
            tilLogin.setError(null);
            if (!isValid) {
                actionButton.setBackgroundColor(getResources().getColor(R.color.disabled_btn));
                actionButton.setTextColor(getResources().getColor(R.color.black_opacity_87));
                canSubmit = false;
            }
        })
        );

        // Returning false leaves the Done event unconsumed, so the editor still runs its default
        // handling after the invite is sent.
        etLogin.setOnEditorActionListener((v, actionId, event) -> {
            if (actionId == EditorInfo.IME_ACTION_DONE && canSubmit) sendInvite();
            return false;
        });
    }

    void sendInvite () {
        // The button stays clickable even while it looks disabled, so this check is the real gate:
        // an invalid entry only shows the field error and sends nothing.
        if (!FormValidator.matches(etLogin.getText().toString(), FormValidator.emailOrPhonePattern)) {
            tilLogin.setErrorEnabled(true);
            tilLogin.setError(getString(R.string.not_valid_mail_or_phone_number));
        } else {
            APIInterface apiService = ApiClient.createApiWithToken(this, getAccessToken());

            pbLoading.setVisibility(View.VISIBLE);

            KeyboardUtil.hideKeyboard(this, etLogin.getWindowToken());

            InviteFriendRequest inviteFriendRequest = new InviteFriendRequest();

            String loginEnteredByUser = etLogin.getText().toString();
            // The request carries exactly one recipient, set either as a phone or as an email by
            // the check below.
            String [] loginArray = new String[]{loginEnteredByUser};
            // entries containing the Ukrainian country code are sent as phone numbers
            if (loginEnteredByUser.contains("380")) {
                inviteFriendRequest.setReferralPhones(loginArray);
            } else {
                inviteFriendRequest.setReferralEmails(loginArray);
            }

            // Network work runs on the IO scheduler and results arrive on the main thread, where
            // the views are updated. The observer is added to disposables.
            disposables.add(apiService.inviteFriend(inviteFriendRequest)
                    .subscribeOn(io.reactivex.schedulers.Schedulers.io())
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribeWith(new DisposableSingleObserver<CommonResponse>() {
                        @Override public void onError(Throwable e) {
                            pbLoading.setVisibility(View.GONE);

                            enableButton();

                            timber.log.Timber.d("inviteFriend onError");
                            // Command 1009 tags this request. onApiError passes the command it
                            // receives on to startLogin, and onStepCompleted resends the invite
                            // for 1009.
                            ApiErrorHandler.handleThrowable(e, InviteFriendActivity.this, InviteFriendActivity.this, 1009);
                        }

                        @Override
                        public void onSuccess(CommonResponse commonResponse) {
                            pbLoading.setVisibility(View.GONE);

                            enableButton();

                            // Reason codes: 1100 records the invite, 1192 asks the user to finish
                            // registration, and 1208 reports an existing value. Any other code
                            // shows the blocked-user message and keeps the entered text.
                            switch (commonResponse.getReasonCode()) {
                                case 1100:
                                    Toast.makeText(InviteFriendActivity.this, R.string.invite_sent, Toast.LENGTH_LONG).show();

                                    // Formats the current time as day.month.year, then a literal
                                    // T, then hours:minutes:seconds, in the device's default time
                                    // zone.
                                    String currentDate = new SimpleDateFormat("dd.MM.yyyy'T'HH:mm:ss").format(new Date());

                                    // The new invite goes first in the list, above the earlier ones.
                                    if (referralClients == null) referralClients = new ArrayList<>();
                                    referralClients.add(0, new UserDataResponse.ResultData.ReferralClients(currentDate, 0, 100, loginEnteredByUser));
                                    adapter = new InviteFriendAdapter(referralClients, InviteFriendActivity.this);
                                    recyclerView.setAdapter(adapter);
                                    sentInvites.setVisibility(View.VISIBLE);

                                    etLogin.setText("");
                                    break;
                                case 1192:
                                    Toast.makeText(InviteFriendActivity.this, R.string.need_to_finish_registration, Toast.LENGTH_LONG).show();
                                    etLogin.setText("");
                                    break;
                                case 1208:
                                    Toast.makeText(InviteFriendActivity.this, R.string.value_already_exists, Toast.LENGTH_SHORT).show();
                                    etLogin.setText("");
                                    break;
                                default:
                                    Toast.makeText(InviteFriendActivity.this, R.string.error_blocked_user, Toast.LENGTH_LONG).show();
                                    break;
                            }
                        }
                    }));
        }
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == android.R.id.home) {
            setResult(22, createResultIntent());
            finish();
            return true;
        } else {
            return super.onOptionsItemSelected(item);
        }
    }

    /**
     * Hides the progress bar and restores the button, and shows a wrong-credentials toast for
     * codes 301 and 400. It then always opens the login dialog, passing along the command that
     * failed.
     */
    @Override public void onApiError(ErrorInfo errorResponse, int command) {
        super.onApiError(errorResponse, command);

        pbLoading.setVisibility(View.GONE);

        enableButton();

        if (errorResponse.getCode() == 301 || errorResponse.getCode() == 400) {
            Toast.makeText(this, getString(R.string.wrong_login_or_password), Toast.LENGTH_SHORT).show();
        }

        startLogin(R.layout.dialog_login, getString(R.string.login_to), this, this, command);
    }

    @Override
    public void onStepCompleted(int step) {
        // Only step 1009, the invite command, triggers a resend; every other step is ignored.
        switch (step) {
            case 1009:
                sendInvite();
                break;
        }
    }
}
