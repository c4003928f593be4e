package com.calvivel.bistrozaim.activity;

import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;

import androidx.appcompat.app.d_2;

import com.google.android.gms.tasks.e_2;
import com.google.firebase.remoteconfig.f_2;
import com.google.firebase.remoteconfig.g_2;
import com.calvivel.bistrozaim.R;
import com.calvivel.bistrozaim.activity.registration.LoginActivity;
import com.calvivel.bistrozaim.api.ErrorInfo;
import com.calvivel.bistrozaim.callback.ActivityActionListener;
import com.calvivel.bistrozaim.firebase.NotificationResultActivity;
import com.calvivel.bistrozaim.helpers.NetworkUtils;

import java.util.HashMap;

public class SplashActivity extends LoginActivity implements ActivityActionListener {
    private f_2 remoteConfig;
    private HashMap<String, Object> defaults;
    boolean deepLinkReady;
    boolean configFetched;
    String deepLinkAction;
    String confirmationToken;

    private boolean isAppUpToDate(){
        return  ((int) remoteConfig.a("latest_app_version")) <= getInstalledVersionCode();
    }

    private int getInstalledVersionCode(){
        try {
            PackageInfo pInfo = getPackageManager().getPackageInfo(getPackageName(), 0);
            return (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P) ? (int) pInfo.getLongVersionCode() : pInfo.versionCode;
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }
        return -1;
    }

    public void openUrl(String url){
        Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
        if (intent.resolveActivity(getPackageManager()) != null) {
            startActivity(intent);
        }
    }

    void proceedIfReady(){
        if(deepLinkReady && configFetched) {
            if(isAppUpToDate())
                launchNextScreen();
            else {
                d_2.a builder = new d_2.a(SplashActivity.this);
                builder.a(R.string.update_app);
                builder.a(false);
                builder.c(getString(android.R.string.ok), (dialog, which) -> {
                            try {
                                Uri uri = Uri.parse("market://details?id=" + getPackageName());
                                startActivity(new Intent(Intent.ACTION_VIEW, uri));
                            } catch (ActivityNotFoundException anfe) {
                                openUrl("https://play.google.com/store/apps/details?id=" + getPackageName());
                            }
                        } );
                builder.c();
            }
        }
    }

    void launchNextScreen(){

        Intent intent = new Intent(this, CalculatorActivity.class).addFlags(Intent.FLAG_ACTIVITY_NO_ANIMATION);
        Bundle extras = getIntent().getExtras();

        if(extras != null){
            String pushAction = extras.getString("action");
            intent.putExtra("action", pushAction);

            if(pushAction != null && pushAction.equals("update_payment_status")) {
                String paymentCode = extras.getString("paymentCode");
                Intent paymentIntent = new Intent(this, NotificationResultActivity.class);
                paymentIntent.putExtra("action", "" + paymentCode);
                startActivity(paymentIntent);
                finish();
                return;
            }

            if(isOutdatedVersion(extras))
                intent.putExtra("appVersion", extras.getString("appVersion"));
        }

        if(preferences.getString("access_token", null) != null) {
            intent.putExtra("get_status", true);
        }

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
        if(!NetworkUtils.isNetworkAvailable(this)) {
            Intent intent = new Intent(this, NoInternetActivity.class);
            intent.putExtra("descr", getString(R.string.check_internet_connection));
            startActivity(intent);
            finish();
            return;
        }

        remoteConfig = f_2.e();


        defaults = new HashMap<>();
        defaults.put("latest_app_version", getInstalledVersionCode());
        remoteConfig.a(defaults);

        g_2.b settings = new g_2.b();
        settings.a(3600L);
        remoteConfig.a(settings.a());

        com.google.android.gms.tasks.g_2 deepLinkTask = com.google.firebase.d.a.a().a(getIntent());
        deepLinkTask.a(this, (e_2<com.google.firebase.d.b>) pendingDynamicLinkData -> {
            if (pendingDynamicLinkData != null) {
                Uri deepLink = pendingDynamicLinkData.a();
                deepLinkAction = pendingDynamicLinkData.a().getQueryParameter("action");
                if(deepLinkAction != null){
                    switch (deepLinkAction){
                        case "resetPassword":
                            confirmationToken = pendingDynamicLinkData.a().getQueryParameter("confirmationToken");
                            break;
                    }
                }
            }
            deepLinkReady = true;
            proceedIfReady();
        });

        deepLinkTask.a(this, (com.google.android.gms.tasks.d_2) e -> {
            timber.log.Timber.d(e, "DeepSource3");
            deepLinkReady = true;
            proceedIfReady();
        });
    }

    @Override
    protected void onPostResume() {
        super.onPostResume();
        com.google.android.gms.tasks.g_2 fetchTask = remoteConfig.c();

        fetchTask.a((e_2<Boolean>) aVoid -> {
            configFetched = true;
            proceedIfReady();
        });

        fetchTask.a((com.google.android.gms.tasks.d_2) e -> {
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
