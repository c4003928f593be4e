// Stand-in for pflockscreen's IPFSecurityUtils: the interface the project's secure/ classes implement.
package com.beautycoder.pflockscreen.security;

import android.content.Context;

public interface IPFSecurityUtils {
    String encode(Context context, String alias, String input, boolean isAuthorizationRequired) throws PFSecurityException;

    String decode(String alias, String encodedString) throws PFSecurityException;

    boolean isKeystoreContainAlias(String alias) throws PFSecurityException;
}
