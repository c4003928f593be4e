/*
 * Entry screen that decides where to go after startup. Without a network connection it hands off
 * to NoInternetActivity. Otherwise it waits for two asynchronous results: the dynamic-link lookup
 * started in onCreate and the remote-config fetch started in onPostResume. Each callback sets its
 * flag and calls proceedIfReady, which acts only once both flags are set, so their finishing order
 * does not matter. An outdated install gets a store dialog. Otherwise launchNextScreen routes to
 * the reset-password screen, the payment result screen or CalculatorActivity.
 */
package com.calvivel.bistrozaim.activity;

import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;

import androidx.appcompat.app.AlertDialog;

import com.google.android.gms.tasks.Task;
import com.google.firebase.dynamiclinks.FirebaseDynamicLinks;
import com.google.firebase.dynamiclinks.PendingDynamicLinkData;
import com.google.firebase.remoteconfig.FirebaseRemoteConfig;
import com.google.firebase.remoteconfig.FirebaseRemoteConfigSettings;
import com.calvivel.bistrozaim.R;
import com.calvivel.bistrozaim.activity.registration.LoginActivity;
import com.calvivel.bistrozaim.api.ErrorInfo;
import com.calvivel.bistrozaim.callback.ActivityActionListener;
import com.calvivel.bistrozaim.firebase.NotificationResultActivity;
import com.calvivel.bistrozaim.helpers.NetworkUtils;

import java.util.HashMap;

public class SplashActivity extends LoginActivity implements ActivityActionListener {
    private FirebaseRemoteConfig remoteConfig;
    /**
     * Holds the remote-config defaults. latest_app_version defaults to the installed code, so the
     * app counts as up to date until a fetched value says otherwise.
     */
    private HashMap<String, Object> defaults;
    /**
     * Set by both dynamic-link callbacks, on success and on failure.
     */
    boolean deepLinkReady;
    /**
     * Set only when fetchAndActivate succeeds; on failure it stays false, so proceedIfReady does
     * not advance.
     */
    boolean configFetched;
    /**
     * The link's action query parameter, or null when there was no link or the lookup failed.
     */
    String deepLinkAction;
    String confirmationToken;

    private boolean isAppUpToDate(){
        // The remote long is narrowed to int before comparing. Example: remote 42 and installed 41
        // gives false and triggers the update dialog; a remote 41 or 40 passes.
        return  ((int) remoteConfig.getLong("latest_app_version")) <= getInstalledVersionCode();
    }

    private int getInstalledVersionCode(){
        try {
            PackageInfo pInfo = getPackageManager().getPackageInfo(getPackageName(), 0);
            // From API 28 the long version code is read and narrowed to int; older devices use the
            // int versionCode field.
            return (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P) ? (int) pInfo.getLongVersionCode() : pInfo.versionCode;
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }
        // -1 signals a failed lookup. Because the default comes from this same method, an
        // unfetched config still compares equal.
        return -1;
    }

    public void openUrl(String url){
        Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
        // The intent is started only if some activity can handle it, so startActivity is never
        // called with no handler.
        if (intent.resolveActivity(getPackageManager()) != null) {
            startActivity(intent);
        }
    }

    void proceedIfReady(){
        // Called from both callbacks; whichever finishes second passes this check.
        if(deepLinkReady && configFetched) {
            if(isAppUpToDate())
                launchNextScreen();
            else {
                AlertDialog.Builder builder = new AlertDialog.Builder(SplashActivity.this);
                builder.setTitle(R.string.update_app);
                // The dialog cannot be dismissed with back or an outside tap; its only button
                // opens the store.
                builder.setCancelable(false);
                builder.setPositiveButton(getString(android.R.string.ok), (dialog, which) -> {
                            try {
                                // The market scheme targets the store app. If no app handles it,
                                // startActivity throws ActivityNotFoundException and the web store
                                // page is tried instead.
                                Uri uri = Uri.parse("market://details?id=" + getPackageName());
                                startActivity(new Intent(Intent.ACTION_VIEW, uri));
                            } catch (ActivityNotFoundException anfe) {
                                openUrl("https://play.google.com/store/apps/details?id=" + getPackageName());
                            }
                        } );
                builder.show();
            }
        }
    }

    void launchNextScreen(){

        Intent intent = new Intent(this, CalculatorActivity.class).addFlags(Intent.FLAG_ACTIVITY_NO_ANIMATION);
        // Extras on the launch intent, if there are any, are inspected or forwarded to the next
        // screen.
        Bundle extras = getIntent().getExtras();

        if(extras != null){
            String pushAction = extras.getString("action");
            // Forwarded even when null.
            intent.putExtra("action", pushAction);

            // A payment-status push skips the calculator. The payment code becomes
            // NotificationResultActivity's action extra, and concatenating with the empty string
            // turns a missing code into the text null.
            if(pushAction != null && pushAction.equals("update_payment_status")) {
                String paymentCode = extras.getString("paymentCode");
                Intent paymentIntent = new Intent(this, NotificationResultActivity.class);
                paymentIntent.putExtra("action", "" + paymentCode);
                startActivity(paymentIntent);
                finish();
                return;
            }

            // appVersion is copied only when the inherited check reports the extras as an outdated
            // version.
            if(isOutdatedVersion(extras))
                intent.putExtra("appVersion", extras.getString("appVersion"));
        }

        // When an access token is stored, get_status=true is passed on to the calculator.
        if(preferences.getString("access_token", null) != null) {
            intent.putExtra("get_status", true);
        }

        // A resetPassword deep link takes precedence; the calculator intent built above is then
        // discarded.
        if(deepLinkAction != null && deepLinkAction.equals("resetPassword")){
            Intent i = new Intent(this, ResetPasswordActivity.class);
            i.putExtra("confirmationToken", this.confirmationToken);
            startActivity(i);
            finish();
        }else {
            startActivity(intent);
            finish();
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Checked before any Firebase setup. The activity finishes at once, so neither readiness
        // flag is ever set.
        if(!NetworkUtils.isNetworkAvailable(this)) {
            Intent intent = new Intent(this, NoInternetActivity.class);
            intent.putExtra("descr", getString(R.string.check_internet_connection));
            startActivity(intent);
            finish();
            return;
        }

        remoteConfig = FirebaseRemoteConfig.getInstance();


        defaults = new HashMap<>();
        defaults.put("latest_app_version", getInstalledVersionCode());
        // These defaults apply until a fetched value is activated.
        remoteConfig.setDefaultsAsync(defaults);

        FirebaseRemoteConfigSettings.Builder settings = new FirebaseRemoteConfigSettings.Builder();
        // Within an hour of the last fetch, fetchAndActivate serves the cached values instead of
        // fetching again.
        settings.setMinimumFetchIntervalInSeconds(3600L);
        remoteConfig.setConfigSettingsAsync(settings.build());

        Task<PendingDynamicLinkData> deepLinkTask = FirebaseDynamicLinks.getInstance().getDynamicLink(getIntent());
        // Registering with this activity removes the listener when the activity stops.
        deepLinkTask.addOnSuccessListener(this, pendingDynamicLinkData -> {
            // Null data means the app was opened without a dynamic link, which still counts as
            // ready.
            if (pendingDynamicLinkData != null) {
                Uri deepLink = pendingDynamicLinkData.getLink();
                deepLinkAction = deepLink.getQueryParameter("action");
                if(deepLinkAction != null){
                    switch (deepLinkAction){
                        case "resetPassword":
                            // Only resetPassword reads an extra parameter; other actions are
                            // stored but only compared against resetPassword later.
                            confirmationToken = deepLink.getQueryParameter("confirmationToken");
                            break;
                    }
                }
            }
            deepLinkReady = true;
            proceedIfReady();
        });

        // A failed lookup is treated like having no link, so startup is not blocked.
        deepLinkTask.addOnFailureListener(this, e -> {
            timber.log.Timber.d(e, "DeepSource3");
            deepLinkReady = true;
            proceedIfReady();
        });
    }

    @Override
    protected void onPostResume() {
        super.onPostResume();
        // The fetch starts here rather than in onCreate, so it runs again on every resume.
        Task<Boolean> fetchTask = remoteConfig.fetchAndActivate();

        fetchTask.addOnSuccessListener(activated -> {
            configFetched = true;
            proceedIfReady();
        });

        // On failure the no-internet screen opens with an unknown-server-error text, and this
        // activity is not finished.
        fetchTask.addOnFailureListener(e -> {
            Intent intent = new Intent(this, NoInternetActivity.class);
            intent.putExtra("descr", getString(R.string.error_server_unknown));
            startActivity(intent);
        });
    }

    @Override
    public void onApiError(ErrorInfo error, int errorReasonCode) {
        Intent intent = new Intent(this, CalculatorActivity.class);
        intent.putExtra("get_status", true);
        startActivity(intent);
        finish();
    }

    @Override
    public void onStepCompleted(int step) {

    }

    @Override
    public void onRestorePasswordRequested() {

    }

}
