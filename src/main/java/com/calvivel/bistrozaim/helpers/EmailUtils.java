/*
 * Opens a chooser to compose a feedback mail prefilled with the caller's subject and message,
 * followed by the app version, OS release and API level, device model, brand and display language.
 */
package com.calvivel.bistrozaim.helpers;

import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Build;
import android.widget.Toast;

import java.util.Locale;

public class EmailUtils {
    public static void sendEmail(Context c, String message, String subject) {
        String appVersion = "";
        try {
            // Left empty if the package lookup fails, so the mail is still composed.
            appVersion = c.getPackageManager().getPackageInfo(c.getPackageName(), 0).versionName;
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }
        String deviceModel = Build.MODEL;
        String brand = Build.BRAND;
        String osVersion = Build.VERSION.RELEASE;
        int apiVersion = Build.VERSION.SDK_INT;
        String appLanguage = Locale.getDefault().getDisplayLanguage();

        Intent emailIntent = new Intent(Intent.ACTION_SENDTO);
        // Only the recipient is encoded; the subject, the body and the appended lines are
        // concatenated into the mailto URI as given.
        emailIntent.setData(Uri.parse("mailto:" + Uri.encode("feedback@mail.example") +
                "?subject=" + subject +
                "&body=" + message +
                "\n\n\nVersion of app: " + appVersion +
                "\nOS Version: " + osVersion + "(" + apiVersion + ")" +
                "\nModel: " + deviceModel +
                "\nBrand: " + brand +
                "\nLanguage: " + appLanguage));
        try {
            // If no app can handle the chooser, a short toast is shown instead.
            c.startActivity(Intent.createChooser(emailIntent, "Send mail"));
        } catch (ActivityNotFoundException e) {
            Toast.makeText(c, "There are no email clients installed.", Toast.LENGTH_SHORT).show();
        }
    }
}
