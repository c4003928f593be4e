/*
 * Builds the profile screen from serialized user data and an order contract passed in the fragment
 * arguments, then lets the user open each profile section. Sections unlock step by step: the first
 * missing piece of data disables and greys every later row, and an indicator per section shows a
 * check or an error icon. Clicks are routed by view id to registration, account and info screens,
 * with the data-editing rows guarded by the order state. Photo login status is fetched from the
 * server once silently on creation and again on click, using RxJava observers kept in disposables.
 * The host activity is cast to MainActivity for progress, login, card reload and photo login
 * prompts.
 */
package com.calvivel.bistrozaim.profile;

import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import butterknife.ButterKnife;

import com.calvivel.bistrozaim.R;
import com.calvivel.bistrozaim.callback.ActivityActionListener;
import com.calvivel.bistrozaim.activity.BaseActivity;
import com.calvivel.bistrozaim.activity.LoansHistoryActivity;
import com.calvivel.bistrozaim.activity.MainActivity;
import com.calvivel.bistrozaim.activity.registration.RegistrationAddressActivity;
import com.calvivel.bistrozaim.activity.registration.RegistrationContactPersonActivity;
import com.calvivel.bistrozaim.activity.registration.RegistrationEducationOrWorkingPlaceActivity;
import com.calvivel.bistrozaim.activity.registration.RegistrationFirstStepActivity;
import com.calvivel.bistrozaim.activity.registration.RegistrationPassportActivity;
import com.calvivel.bistrozaim.activity.registration.RegistrationSocialActivity;
import com.calvivel.bistrozaim.api.APIInterface;
import com.calvivel.bistrozaim.api.ApiClient;
import com.calvivel.bistrozaim.api.ErrorInfo;
import com.calvivel.bistrozaim.api.request.DisablePhotoLogin;
import com.calvivel.bistrozaim.api.request.MobapUserDataRequest;
import com.calvivel.bistrozaim.api.response.OrderContractResponse;
import com.calvivel.bistrozaim.api.response.SeparateUserDataResponse;
import com.calvivel.bistrozaim.api.response.UserDataResponse;
import com.calvivel.bistrozaim.fragment.BaseFragment;
import com.calvivel.bistrozaim.inviteFriend.InviteFriendActivity;
import com.calvivel.bistrozaim.profile.activity.LoginChangeActivity;
import com.calvivel.bistrozaim.profile.activity.LoyaltyProgramActivity;
import com.calvivel.bistrozaim.profile.activity.PasswordChangeActivity;
import com.calvivel.bistrozaim.socialNet.SocialNetActivity;
import com.calvivel.bistrozaim.socialNet.ProfileValidator;

import java.util.Objects;

public class ProfileFragment extends BaseFragment implements View.OnClickListener, ActivityActionListener {

    LinearLayout llPersonalData;
    LinearLayout llAddressData;
    LinearLayout llCards;
    LinearLayout llContactPersons;
    LinearLayout llEmployment;
    ImageView ivPersonalDataIndicator;
    ImageView ivAddressDataIndicator;
    ImageView ivCards;
    ImageView ivEmploymentIndicator;
    ImageView ivContactPersons;
    TextView tvCards;
    TextView tvEmploymentTitle;
    LinearLayout llChangeLogin;
    LinearLayout llChangePassword;
    LinearLayout llSocialData;
    TextView tvSocialTitle;
    ImageView ivSocialIndicator;
    ImageView ivPassport;
    LinearLayout llPassport;
    LinearLayout llQuit;
    TextView tvPassportTitle;
    TextView tvAddressTitle;
    TextView tvContactPersons;
    LinearLayout llLoyaltyProgram;
    LinearLayout llSocialNet;
    LinearLayout llChangePasswordDivicer;
    LinearLayout llInviteFriend;
    LinearLayout llLoansHistory;
    LinearLayout llPhotoLogin;
    ImageView ivFaceIdActivation;


    /**
     * Result part of the user data, taken from the arguments or replaced later through
     * setUserData; null when none was given, in which case every indicator keeps the error icon.
     */
    UserDataResponse.ResultData userData;
    /**
     * Both objects are stored as Serializable under the keys that onCreateView reads back, so they
     * come back with the fragment's arguments; either may be null.
     */
    public static Fragment newInstance(OrderContractResponse.ResultData contractOrder, UserDataResponse userDataResponse) {
        Fragment fragment = new ProfileFragment();
        Bundle bundle = new Bundle();
        bundle.putSerializable("contract_order", contractOrder);
        bundle.putSerializable("user_data", userDataResponse);
        fragment.setArguments(bundle);
        return fragment;
    }

    /**
     * Read from the arguments in onCreateView; isEditAllowed treats null as no order.
     */
    OrderContractResponse.ResultData contractOrder;

    /**
     * Re-enables the ten rows handled by setItemsEnabled, then adjusts progress for two step
     * codes: 1005 hides it and 1013 shows it; any other code only re-enables the rows.
     */
    @Override
    public void onStepCompleted(int nextStep) {

        setItemsEnabled(true);

        if (1005 == nextStep && getActivity() != null) {
            (((MainActivity) getActivity())).hideProgress();
        }

        if (1013 == nextStep && getActivity() != null) {
            (((MainActivity) getActivity())).showProgress();
        }

    }

    /**
     * Does nothing on this screen.
     */
    @Override
    public void onRestorePasswordRequested() {

    }

    // Data may only be edited while there is no credit order or its status is 190
    boolean isEditAllowed() {
        // Example: a credit order with status 190 returns true; a credit order with status 100
        // shows the dialog and returns false; no contract order, or one with no credit order,
        // returns true.
        if (contractOrder == null || (contractOrder.getCreditOrder() == null || contractOrder.getCreditOrder().getStatusCode() == 190) ) {
            return true;
        } else {
            showCantModifyDialog();
            return false;
        }
    }

    /**
     * Resets all seven indicators to the error icon first, so a section loses a stale check when
     * its data is gone, then sets checks only for sections whose data is present.
     */
    void updateIndicators() {
        // A stored true under refresh_working_place keeps the employment indicator on the error
        // icon even when both employment codes are present.
        boolean workingPlaceChanged = prefs.getBoolean("refresh_working_place", false);
        ivPersonalDataIndicator.setImageResource(R.drawable.ic_error_outline_black_24dp);
        ivPassport.setImageResource(R.drawable.ic_error_outline_black_24dp);
        ivAddressDataIndicator.setImageResource(R.drawable.ic_error_outline_black_24dp);
        ivSocialIndicator.setImageResource(R.drawable.ic_error_outline_black_24dp);
        ivEmploymentIndicator.setImageResource(R.drawable.ic_error_outline_black_24dp);
        ivContactPersons.setImageResource(R.drawable.ic_error_outline_black_24dp);
        ivCards.setImageResource(R.drawable.ic_error_outline_black_24dp);
        // Without user data every indicator stays on the error icon, including cards.
        if (null == userData) {
            return;

        }

        if (ProfileValidator.isProfileComplete(userData)) {
            ivPersonalDataIndicator.setImageResource(R.drawable.ic_check_black_24dp);
        }

        if (null != userData.getPassportNumber()) {
            ivPassport.setImageResource(R.drawable.ic_check_black_24dp);
        }

        if (null != userData.getAddressRegistrationStreetCode()) {
            ivAddressDataIndicator.setImageResource(R.drawable.ic_check_black_24dp);
        }

        if (null != userData.getMaritalStatusCode()) {
            ivSocialIndicator.setImageResource(R.drawable.ic_check_black_24dp);
        }

        // Employment needs both the sphere and education codes and no pending working-place
        // refresh; for example, both codes set but the flag true still leaves the error icon.
        if (null != userData.getEmploymentSphereCode()
                && !workingPlaceChanged
                && null != userData.getEducationCode()) {
            ivEmploymentIndicator.setImageResource(R.drawable.ic_check_black_24dp);
        }
        // An empty contact list counts as missing, the same as null.
        if (null != userData.getContactPersons() && userData.getContactPersons().size() > 0) {
            ivContactPersons.setImageResource(R.drawable.ic_check_black_24dp);
        }

        // The cards state comes from the cards_exist preference rather than from userData, and
        // this line is reached only when userData is present.
        if(prefs.getBoolean("cards_exist", false)) {
            ivCards.setImageResource(R.drawable.ic_check_black_24dp);
        }

    }

    /**
     * Called from the silent face-ID check when the server reports photo login as activated.
     */
    public void showFaceIdActivation() {
        ivFaceIdActivation.setVisibility(View.VISIBLE);
    }

    /**
     * Single OK button that only closes the dialog; the caller has already refused the edit.
     */
    void showCantModifyDialog() {
        androidx.appcompat.app.AlertDialog.Builder builder = new androidx.appcompat.app.AlertDialog.Builder(getActivity());
        builder.setPositiveButton(R.string.ok, (dialog, which) -> {
            dialog.cancel();
        });

        builder.setMessage(getString(R.string.cant_modify_data));

        builder.create().show();
    }

    /**
     * Confirmation before turning photo login off; only the positive button sends the request, the
     * negative one just closes the dialog.
     */
    void showDisablePhotoLoginDialog() {
        androidx.appcompat.app.AlertDialog.Builder builder = new androidx.appcompat.app.AlertDialog.Builder(Objects.requireNonNull(getActivity()));
        builder.setPositiveButton(R.string.ok, (dialog, which) -> {
            dialog.cancel();
            if (getActivity() != null) {
                ((MainActivity)getActivity()).showProgress();
            }
            // The API client is built with the access token current at the moment OK is pressed.
            APIInterface apiInterface = ApiClient.createApiWithToken(getActivity(), getAccessToken());
            DisablePhotoLoginObserver observer = new DisablePhotoLoginObserver(this);
            // The call runs on the IO scheduler and its result is delivered on the main thread,
            // where the observer touches views.
            apiInterface.disablePhotoLogin(new DisablePhotoLogin())
                    .subscribeOn(io.reactivex.schedulers.Schedulers.io())
                    .observeOn(io.reactivex.android.schedulers.AndroidSchedulers.mainThread())
                    .subscribeWith(observer);
            // Kept in disposables together with this fragment's other subscriptions.
            disposables.add(observer);
        });
        builder.setNegativeButton(android.R.string.no, (dialog, which) -> {
            dialog.cancel();
        });

        builder.setMessage(getString(R.string.would_you_like_to_disable));

        builder.create().show();
    }

    /**
     * Routes each bound row by view id. Personal data and passport open without a check, while
     * address, social, employment and contact rows first pass isEditAllowed. Rows disabled with
     * setEnabled(false) do not deliver touch clicks, so the gating in onCreateView also limits
     * which cases are reached.
     */
    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.llPersonalData:
                startRegistrationActivity(RegistrationFirstStepActivity.class);
                break;
            case R.id.llPhotoLogin:
                // Non-silent check: depending on the face-ID state from the server, offers to
                // disable photo login, offers to enable it, or hands the state to the activity.
                checkFaceId(false);
                break;
            case R.id.llPassport:
                startRegistrationActivity(RegistrationPassportActivity.class);
                break;
            case R.id.llAddressData:
                if (isEditAllowed()) {
                    startRegistrationActivity(RegistrationAddressActivity.class);
                }
                break;
            case R.id.llSocialData:
                if (isEditAllowed()) {
                    startRegistrationActivity(RegistrationSocialActivity.class);
                }
                break;
            case R.id.llEmployment:
                if (isEditAllowed()) {
                    startRegistrationActivity(RegistrationEducationOrWorkingPlaceActivity.class);
                }
                break;
            case R.id.llContactPersons:
                if (isEditAllowed()) {
                    startRegistrationActivity(RegistrationContactPersonActivity.class);
                }
                break;
            case R.id.llCards:
                // Card reloading is handled by the activity; the cards indicator here changes only
                // through setCardsIndicator or onResume.
                if (getActivity() != null) {
                    ((MainActivity)getActivity()).reloadCards();
                }
                break;
            case R.id.llChangeLogin:
                startActivity(new Intent(getActivity(), LoginChangeActivity.class));
                break;
            case R.id.llChangePassword:
                startActivity(new Intent(getActivity(), PasswordChangeActivity.class));
                break;
            case R.id.llQuit:
                if (getActivity() != null) {
                    ((MainActivity)getActivity()).confirmQuit();
                }
                break;
            case R.id.llLoyaltyProgram:
                Intent intentLoyaltyProgram = new Intent(getActivity(), LoyaltyProgramActivity.class);
                // The current userData travels as an extra and may be null.
                intentLoyaltyProgram.putExtra("user_data", userData);
                startActivity(intentLoyaltyProgram);

                break;
            case R.id.llSocialNet:
                Intent intentSocialNet = new Intent(getActivity(), SocialNetActivity.class);
                intentSocialNet.putExtra("user_data", userData);
                startActivity(intentSocialNet);

                break;
            case R.id.llInviteFriend:
                Intent intentInviteFriend = new Intent(getActivity(), InviteFriendActivity.class);
                intentInviteFriend.putExtra("user_data", userData);
                // Started for a result with request code 22.
                startActivityForResult(intentInviteFriend, 22);
                break;
            case R.id.llLoansHistory:
                Intent intentLoansHistory = new Intent(getActivity(), LoansHistoryActivity.class);
                startActivity(intentLoansHistory);
                break;
        }
    }

    /**
     * Binds the views, reads the arguments, applies the step-by-step gating, sets the indicators
     * and click listeners, then starts a silent face-ID check.
     */
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_profile, container, false);
        // ButterKnife fills the view fields here and the returned unbinder is stored; every later
        // view access in this class relies on this binding.
        unbinder = ButterKnife.bind(this, view);

        // The user data argument may be absent; it is cast and unwrapped only when present.
        if (null != getArguments().getSerializable("user_data")) {
            userData = ((UserDataResponse) getArguments().getSerializable("user_data")).getResultData();
        }

        // A null contract order is accepted and treated by isEditAllowed as editable.
        contractOrder = (OrderContractResponse.ResultData) getArguments().getSerializable("contract_order");

        if (null != userData) {
            if (userData.isHidePasswordChange()) {
                llChangePassword.setVisibility(View.GONE);
                llChangePasswordDivicer.setVisibility(View.GONE);
            }

            // The contact persons row is made visible only when at least one contact exists;
            // otherwise it keeps the visibility set in the layout.
            if (null != userData.getContactPersons() && userData.getContactPersons().size() > 0) {
                llContactPersons.setVisibility(View.VISIBLE);
            }

            // Sections unlock in order: personal data, passport, address, social, then employment,
            // contacts and cards. The first missing step disables every row after it and greys its
            // title. Example: passport present but no registration street code disables social,
            // employment, contacts and cards while address stays enabled.
            if (ProfileValidator.hasMissingProfileData(userData)) {
                llPassport.setEnabled(false);
                llAddressData.setEnabled(false);
                llSocialData.setEnabled(false);
                llEmployment.setEnabled(false);
                llContactPersons.setEnabled(false);
                llCards.setEnabled(false);
                tvPassportTitle.setTextColor(getResources().getColor(R.color.black_opacity_38));
                tvAddressTitle.setTextColor(getResources().getColor(R.color.black_opacity_38));
                tvSocialTitle.setTextColor(getResources().getColor(R.color.black_opacity_38));
                tvEmploymentTitle.setTextColor(getResources().getColor(R.color.black_opacity_38));
                tvContactPersons.setTextColor(getResources().getColor(R.color.black_opacity_38));
                tvCards.setTextColor(getResources().getColor(R.color.black_opacity_38));
            } else if (null == userData.getPassportNumber()) {
                llAddressData.setEnabled(false);
                llSocialData.setEnabled(false);
                llEmployment.setEnabled(false);
                llContactPersons.setEnabled(false);
                llCards.setEnabled(false);
                tvAddressTitle.setTextColor(getResources().getColor(R.color.black_opacity_38));
                tvSocialTitle.setTextColor(getResources().getColor(R.color.black_opacity_38));
                tvEmploymentTitle.setTextColor(getResources().getColor(R.color.black_opacity_38));
                tvContactPersons.setTextColor(getResources().getColor(R.color.black_opacity_38));
                tvCards.setTextColor(getResources().getColor(R.color.black_opacity_38));
            } else if (null == userData.getAddressRegistrationStreetCode()) {
                llSocialData.setEnabled(false);
                llEmployment.setEnabled(false);
                llContactPersons.setEnabled(false);
                llCards.setEnabled(false);
                tvSocialTitle.setTextColor(getResources().getColor(R.color.black_opacity_38));
                tvEmploymentTitle.setTextColor(getResources().getColor(R.color.black_opacity_38));
                tvContactPersons.setTextColor(getResources().getColor(R.color.black_opacity_38));
                tvCards.setTextColor(getResources().getColor(R.color.black_opacity_38));
            } else if (null == userData.getMaritalStatusCode()) {
                llEmployment.setEnabled(false);
                llContactPersons.setEnabled(false);
                llCards.setEnabled(false);
                tvEmploymentTitle.setTextColor(getResources().getColor(R.color.black_opacity_38));
                tvContactPersons.setTextColor(getResources().getColor(R.color.black_opacity_38));
                tvCards.setTextColor(getResources().getColor(R.color.black_opacity_38));
            }
        }

        // Runs after the gating so the indicators reflect the same userData.
        updateIndicators();

        llPersonalData.setOnClickListener(this);
        llAddressData.setOnClickListener(this);
        llCards.setOnClickListener(this);
        llEmployment.setOnClickListener(this);
        llSocialData.setOnClickListener(this);
        llChangeLogin.setOnClickListener(this);
        llChangePassword.setOnClickListener(this);
        llContactPersons.setOnClickListener(this);
        llPassport.setOnClickListener(this);
        llQuit.setOnClickListener(this);
        llLoyaltyProgram.setOnClickListener(this);
        llSocialNet.setOnClickListener(this);
        llInviteFriend.setOnClickListener(this);
        llLoansHistory.setOnClickListener(this);
        llPhotoLogin.setOnClickListener(this);

        // Silent check: only shows the activation mark when photo login is active, with progress
        // shown until the response arrives.
        checkFaceId(true);

        return view;
    }

    /**
     * Re-reads only the cards indicator, so a change to the cards_exist preference shows when the
     * screen comes back; the other indicators are not refreshed here.
     */
    @Override
    public void onResume() {
        super.onResume();
        ivCards.setImageResource(R.drawable.ic_error_outline_black_24dp);
        if(prefs.getBoolean("cards_exist", false)) {
            ivCards.setImageResource(R.drawable.ic_check_black_24dp);
        }
    }

    /**
     * Switches ten rows; loyalty, social net, invite, loans history and photo login are left as
     * they are. Passing true also re-enables rows disabled by the gating in onCreateView, and
     * title colours are not changed.
     */
    void setItemsEnabled(boolean isEnabled) {
        llPersonalData.setEnabled(isEnabled);
        llAddressData.setEnabled(isEnabled);
        llCards.setEnabled(isEnabled);
        llContactPersons.setEnabled(isEnabled);
        llEmployment.setEnabled(isEnabled);
        llChangeLogin.setEnabled(isEnabled);
        llSocialData.setEnabled(isEnabled);
        llChangePassword.setEnabled(isEnabled);
        llPassport.setEnabled(isEnabled);
        llQuit.setEnabled(isEnabled);
    }

    /**
     * Replaces the data and redraws the indicators only; row gating and visibility set in
     * onCreateView are not recomputed.
     */
    public void setUserData(UserDataResponse.ResultData userData) {
        this.userData = userData;
        updateIndicators();
    }

    /**
     * Only ever sets the check icon; false leaves the current icon untouched. The null test covers
     * calls made while the views are not bound.
     */
    public void setCardsIndicator(boolean status) {
        if(status && ivCards != null)
            ivCards.setImageResource(R.drawable.ic_check_black_24dp);
    }

    // In silent mode only the activation mark is shown; otherwise the photo login is toggled
    public void checkFaceId(boolean silent) {
        // Progress is shown in both modes and hidden by either observer callback.
        if (getActivity() != null) {
            (((MainActivity) getActivity())).showProgress();
        }
        APIInterface apiInterface = ApiClient.createApiWithToken(getActivity(), getAccessToken());
        // Only the face-ID field is requested.
        String[] requestedFields = {MobapUserDataRequest.USER_DATA_TYPE__FACE_ID};

        MobapUserDataRequest body = new MobapUserDataRequest(requestedFields);

        io.reactivex.observers.DisposableSingleObserver<SeparateUserDataResponse> observer = new io.reactivex.observers.DisposableSingleObserver<SeparateUserDataResponse>() {
            @Override
            public void onSuccess(SeparateUserDataResponse response) {
                if (getActivity()  != null) {
                    (((MainActivity) getActivity())).hideProgress();
                }
                // Activated: silent mode shows the mark, otherwise the disable dialog opens. Not
                // activated: silent mode stops here; otherwise a prepared state asks the activity
                // to offer enabling, and any other state passes the face-ID data to the activity.
                if (response.getResultData().getFaceId().getFaceIDActivated()) {
                    if (silent) {
                        showFaceIdActivation();
                    } else {
                        showDisablePhotoLoginDialog();
                    }
                } else if (silent) {
                    return;
                } else if (response.getResultData().getFaceId().getFaceIDPrepared()) {
                    if (getActivity() != null) {
                        ((MainActivity) getActivity()).askEnablePhotoLogin(true);
                    }
                } else {
                    if (getActivity() != null) {
                        ((MainActivity) getActivity()).setFaceId(response.getResultData().getFaceId());
                    }
                }
            }

            // Errors only clear the progress; no message is shown.
            @Override
            public void onError(Throwable e) {
                if (getActivity()  != null) {
                    (((MainActivity) getActivity())).hideProgress();
                }
            }
        };
        apiInterface.getSeparateUserData(body)
                .subscribeOn(io.reactivex.schedulers.Schedulers.io())
                .observeOn(io.reactivex.android.schedulers.AndroidSchedulers.mainThread())
                .subscribeWith(observer);
        disposables.add(observer);
    }

    /**
     * Opens a registration screen through the host BaseActivity with the current userData and the
     * fixed arguments true, false and null; nothing happens when the fragment is detached.
     */
    void startRegistrationActivity(Class clazz) {
        if (getActivity() != null) {
            ((BaseActivity)getActivity()).launchActivity(clazz, userData, true, false, null);
        }
    }

    /**
     * Re-enables the rows first. A 401 code then opens the login dialog through the activity,
     * passing this fragment as listener and the same request code.
     */
    @Override
    public void onApiError(ErrorInfo errorInfo, int requestCode) {
        setItemsEnabled(true);
        if (errorInfo.getCode() == 401) {
            (((MainActivity) getActivity())).startLogin(R.layout.dialog_login
                    , getString(R.string.login_to)
                    , this, getActivity(), requestCode);
        }
    }
}
