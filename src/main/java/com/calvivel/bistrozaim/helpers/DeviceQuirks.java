/*
 * Reports whether the device manufacturer matches the literal below, ignoring case, and the device
 * runs API level 21 or 22, both bounds inclusive.
 */
package com.calvivel.bistrozaim.helpers;

import android.os.Build;

public class DeviceQuirks {

    public static boolean isSamsungLollipop() {
        return Build.MANUFACTURER.equalsIgnoreCase("samsung") && isSdkInRange(Build.VERSION_CODES.LOLLIPOP, Build.VERSION_CODES.LOLLIPOP_MR1);
    }

    private static boolean isSdkInRange(int minSdk, int maxSdk) {
        return Build.VERSION.SDK_INT >= minSdk && Build.VERSION.SDK_INT <= maxSdk;
    }
}
