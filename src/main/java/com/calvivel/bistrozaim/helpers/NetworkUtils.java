/*
 * Returns true when the active network is Wi-Fi or mobile. Every other case shows a centred long
 * toast asking the user to check the connection and returns false.
 */
package com.calvivel.bistrozaim.helpers;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.view.Gravity;
import android.widget.Toast;

import com.calvivel.bistrozaim.R;

public class NetworkUtils {
    public static Boolean isNetworkAvailable(Context context) {
        try {
            ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
            if (cm != null) {
                NetworkInfo activeNetwork = cm.getActiveNetworkInfo();
                // With no active network, getActiveNetworkInfo returns null and this call throws;
                // the catch below then routes that case to the toast as well.
                if (activeNetwork.getType() == ConnectivityManager.TYPE_WIFI) {
                    System.out.println(activeNetwork.getTypeName());
                    return true;
                } else if (activeNetwork.getType() == ConnectivityManager.TYPE_MOBILE) {
                    System.out.println(activeNetwork.getTypeName());
                    return true;
                }
            }
        } catch (Exception e) {
            System.out.println("Exception at network connection....." + e);
        }

        Toast toast = Toast.makeText(context, context.getString(R.string.check_internet_connection), Toast.LENGTH_LONG);
        toast.setGravity(Gravity.CENTER, 0, 0);
        toast.show();
        return false;
    }
}
