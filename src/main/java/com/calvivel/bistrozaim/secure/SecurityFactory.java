package com.calvivel.bistrozaim.secure;

import android.os.Build;

/**
 * Builds nothing itself; it hands back a shared instance chosen by API level.
 */
public class SecurityFactory {
    // API 23 and above get the newer implementation, older devices the legacy one
    public static com.beautycoder.pflockscreen.security.IPFSecurityUtils getSecurity() {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            return MarshmallowSecurity.getInstance();
        }

        return LegacySecurity.getInstance();
    }
}
