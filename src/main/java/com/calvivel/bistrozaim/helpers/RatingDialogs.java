/*
 * Shows a three-button rating dialog built on the rating_dialog layout. Each button logs a
 * select-content analytics event and stores an int under "appReloaded" in the default preferences:
 * -10 after the positive or negative choice, and -20 after the neutral one. The context must be an
 * Activity, because it is cast to get the layout inflater and, after a store launch, finished.
 */
package com.calvivel.bistrozaim.helpers;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.Uri;
import android.preference.PreferenceManager;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Toast;

import com.google.firebase.analytics.FirebaseAnalytics;
import com.calvivel.bistrozaim.R;
import com.calvivel.bistrozaim.analytics.SelectContentTracker;

public class RatingDialogs {
    public static void showRatingDialog(final Context context) {
        SharedPreferences preferences = PreferenceManager.getDefaultSharedPreferences(context);
        FirebaseAnalytics mFirebaseAnalytics = FirebaseAnalytics.getInstance(context);

        androidx.appcompat.app.AlertDialog.Builder builder = new androidx.appcompat.app.AlertDialog.Builder(context);
        builder.setCancelable(true);

        builder.setTitle(context.getResources().getText(R.string.rating_app));

        builder.setPositiveButton(context.getResources().getString(R.string.like_it), (dialogInterface, i) -> {
            preferences.edit().putInt("appReloaded", -10).apply();

            SelectContentTracker.logSelectContent(mFirebaseAnalytics,"Rate App","rate \"Like it\"","");

            // The market: scheme opens this app's store page. If no app handles it, a toast
            // appears and the dialog stays open.
            Uri uri = Uri.parse("market://details?id=" + context.getPackageName());
            Intent intent = new Intent(Intent.ACTION_VIEW, uri);

            try {
                context.startActivity(intent);
                // The activity finishes only after the store activity has started successfully.
                dialogInterface.cancel();
                ((Activity) context).finish();
            } catch (ActivityNotFoundException ex) {
                Toast.makeText(context, "Internet disabled", Toast.LENGTH_LONG).show();
            }
        });

        builder.setNegativeButton(context.getResources().getString(R.string.needs_improvement), (dialogInterface, i) -> {
            SelectContentTracker.logSelectContent(mFirebaseAnalytics,"Rate App","rate \"Need improvement\"","");

            // The mail starts with an empty message, so the body holds only the diagnostic lines
            // that EmailUtils appends.
            EmailUtils.sendEmail(context, "", context.getString(R.string.app_name) + " - " + context.getString(R.string.improvement_advice));

            preferences.edit().putInt("appReloaded", -10).apply();
        });
        builder.setNeutralButton(context.getResources().getString(R.string.no_thnk), (dialogInterface, i) -> {
            SelectContentTracker.logSelectContent(mFirebaseAnalytics,"Rate App","rate \"No, thanks\"","");

            preferences.edit().putInt("appReloaded", -20).apply();
            dialogInterface.cancel();

        });


        LayoutInflater inflater = ((Activity) context).getLayoutInflater();

        // Inflated without a parent, since the builder attaches the view as the dialog's content.
        View view = inflater.inflate(R.layout.rating_dialog, null);
        builder.setView(view);
        builder.create().show();
    }
}
