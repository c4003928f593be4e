/*
 * Screen for linking a Facebook account to a user who already has an app access token. onCreate
 * reads the user_data extra; if that user has any external system tokens, it hides the login
 * controls and shows a linked-account label, otherwise it wires the Facebook login button and
 * shows the current Facebook profile. When onSocialDataReceived is called, registerExistingUser
 * posts the Facebook token, expiry and user id. Depending on the result, it either refreshes the
 * profile views or logs out of Facebook and shows a message.
 */
package com.calvivel.bistrozaim.socialNet;

import android.os.Bundle;
import android.os.Handler;
import android.view.View;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.appcompat.widget.Toolbar;

import butterknife.ButterKnife;

import com.facebook.login.LoginManager;
import com.facebook.login.widget.LoginButton;
import com.facebook.login.widget.ProfilePictureView;
import com.facebook.Profile;
import com.facebook.ProfileTracker;
import com.calvivel.bistrozaim.R;
import com.calvivel.bistrozaim.activity.registration.LoginActivity;
import com.calvivel.bistrozaim.api.APIInterface;
import com.calvivel.bistrozaim.api.ApiClient;
import com.calvivel.bistrozaim.api.errorhandling.ApiErrorHandler;
import com.calvivel.bistrozaim.api.request.FacebookAddForExistingUser;
import com.calvivel.bistrozaim.api.response.CommonResponse;
import com.calvivel.bistrozaim.api.response.UserDataResponse;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class SocialNetActivity extends LoginActivity {

    /**
     * Filled by SocialNetActivity_ViewBinding through ButterKnife.bind in onCreate, so these view
     * fields are null before that call.
     */
    LoginButton fbLoginButton;
    Toolbar toolbar;
    ProfilePictureView friendProfilePicture;
    TextView tvUserName;
    ProgressBar pbLoading;
    UserDataResponse.ResultData userData;

    /**
     * Used by the delayed Handler task and the ProfileTracker callback to re-run
     * updateFacebookProfile on the given activity.
     */
    static void reloadProfile(SocialNetActivity a) {
        a.updateFacebookProfile();
    }

    /**
     * Shows the picture and name only when Profile.getCurrentProfile() returns non-null, and hides both otherwise.
     */
    private void updateFacebookProfile() {
        Profile profile = Profile.getCurrentProfile();
        if (profile == null) {
            friendProfilePicture.setVisibility(View.GONE);
            tvUserName.setVisibility(View.GONE);
        } else {
            String profileId = profile.getId();
            String userName = profile.getName();
            friendProfilePicture.setProfileId(profileId);
            tvUserName.setText(userName);
            friendProfilePicture.setVisibility(View.VISIBLE);
            tvUserName.setVisibility(View.VISIBLE);
        }
    }

    @Override
    public void onSocialDataReceived(Bundle bundle) {
        // Hides the login button while the link request runs; onResponse shows it again, onFailure
        // does not.
        fbLoginButton.setVisibility(View.GONE);
        registerExistingUser(bundle);
    }

    /**
     * Expects the bundle to hold facebook_token, facebook_expires and facebook_userid; a missing
     * key yields null from getString.
     */
    public void registerExistingUser(Bundle socialData) {
        pbLoading.setVisibility(View.VISIBLE);
        // The request is authenticated with the app's own access token from getAccessToken, while
        // the Facebook credentials travel in the body.
        APIInterface api = ApiClient.createApiWithToken(this, getAccessToken());
        String facebookToken = socialData.getString("facebook_token");
        String facebookExpires = socialData.getString("facebook_expires");
        String facebookUserId = socialData.getString("facebook_userid");

        FacebookAddForExistingUser.ResponseBean.AuthResponseBean authResponseBean =
                new FacebookAddForExistingUser.ResponseBean.AuthResponseBean(
                        facebookToken,
                        facebookExpires,
                        facebookUserId
                );

        // The body nests the three values as ResponseBean(AuthResponseBean(token, expires,
        // userId)).
        FacebookAddForExistingUser body = new FacebookAddForExistingUser(
                new FacebookAddForExistingUser.ResponseBean(authResponseBean));

        api.facebookRegistrationExistUser(body).enqueue(new Callback<CommonResponse>() {
            @Override
            public void onFailure(Call<CommonResponse> call, Throwable t) {
                // On a transport failure the Facebook session is logged out and the spinner
                // hidden, but the login button hidden in onSocialDataReceived stays hidden.
                LoginManager.getInstance().logOut();
                pbLoading.setVisibility(View.INVISIBLE);
                call.cancel();

            }

            @Override
            public void onResponse(Call<CommonResponse> call, Response<CommonResponse> response) {
                pbLoading.setVisibility(View.INVISIBLE);
                fbLoginButton.setVisibility(View.VISIBLE);
                if (response.isSuccessful()) {

                    // body() is dereferenced directly, so a successful response must carry a body.
                    CommonResponse data = response.body();
                    // Code 1 refreshes the profile views after 3000 ms. 503 shows the
                    // already-exists message, and 501, 502 and 504 show the generic error; each of
                    // these calls LoginManager.getInstance().logOut(). Any other code does nothing.
                    if (data.getResultCode() == 1) {
                        // After 3000 ms, reloadProfile reads Profile.getCurrentProfile() again and
                        // shows or hides the picture and name accordingly.
                        Handler handler = new Handler();
                        handler.postDelayed(() -> reloadProfile(SocialNetActivity.this), 3000);
                    } else if (data.getResultCode() == 503) {
                        LoginManager.getInstance().logOut();
                        showToast(R.string.social_account_already_exist);

                    } else if (data.getResultCode() == 501) {
                        showToast(R.string.social_net_error);
                        LoginManager.getInstance().logOut();

                    } else if (data.getResultCode() == 502) {
                        showToast(R.string.social_net_error);
                        LoginManager.getInstance().logOut();

                    } else if (data.getResultCode() == 504) {
                        showToast(R.string.social_net_error);
                        LoginManager.getInstance().logOut();

                    }

                } else {
                    // HTTP error responses also end the Facebook session before being passed to
                    // ApiErrorHandler with 1009.
                    LoginManager.getInstance().logOut();
                    ApiErrorHandler.handleHttpResponse(response, SocialNetActivity.this,
                            SocialNetActivity.this, 1009);
                }
            }
        });
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_social_net);
        // Must follow setContentView so the bound views exist in the inflated layout.
        ButterKnife.bind(this);
        setupToolbar(toolbar, getString(R.string.social_nets));
        // The extra must be present, since the next line dereferences userData.
        userData = (UserDataResponse.ResultData) getIntent().getSerializableExtra("user_data");

        // Any non-empty token list counts as an already linked account: the login controls are
        // hidden and textView22 and textView27 are shown instead.
        if (userData.getExternalSystemTokens() != null && userData.getExternalSystemTokens().size() > 0) {
            findViewById(R.id.textView16).setVisibility(View.GONE);
            findViewById(R.id.friendProfilePicture).setVisibility(View.GONE);
            findViewById(R.id.fbLoginButton).setVisibility(View.GONE);
            findViewById(R.id.tvUserName).setVisibility(View.GONE);
            findViewById(R.id.textView22).setVisibility(View.VISIBLE);
            findViewById(R.id.textView27).setVisibility(View.VISIBLE);

            for (int i = 0; i < userData.getExternalSystemTokens().size(); i++) {
                // textView27 gets R.string.fb only when some token equals this fixed identifier;
                // otherwise it keeps the text from the layout.
                if ("25406ac8-3368-4d1f-9160-426234fa6d29".equals(userData.getExternalSystemTokens().get(i).getExternalSystemToken())) {
                    ((TextView) findViewById(R.id.textView27)).setText(R.string.fb);
                }
            }
        } else {
        // The login button and Facebook profile views are wired only for users without linked
        // tokens.
        setupFacebookLogin(fbLoginButton, this, this, false, 1001);
        updateFacebookProfile();
        // The callback refreshes the views only when the current profile becomes null, which hides
        // the picture and name.
        new ProfileTracker() {
            @Override
            protected void onCurrentProfileChanged(Profile oldProfile, Profile currentProfile) {
                if (currentProfile == null) {
                    reloadProfile(SocialNetActivity.this);
                }
            }
        };
         }
    }
}
