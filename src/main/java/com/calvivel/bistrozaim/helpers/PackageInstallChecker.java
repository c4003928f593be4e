/*
 * Reports whether a package with the given name is installed by asking PackageManager for its
 * info, treating NameNotFoundException as not installed.
 */
package com.calvivel.bistrozaim.helpers;

import android.content.Context;
import android.content.pm.PackageManager;

public class PackageInstallChecker {

    public static boolean isPackageInstalled(String packageName, Context c) {
        PackageManager pm = c.getPackageManager();
        try {
            pm.getPackageInfo(packageName, 0);
            return true;
        } catch (PackageManager.NameNotFoundException e) {
            return false;
        }
    }

}
