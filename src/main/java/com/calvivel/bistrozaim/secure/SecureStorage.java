package com.calvivel.bistrozaim.secure;

import android.content.Context;

import com.beautycoder.pflockscreen.security.PFSecurityException;

public class SecureStorage implements CryptoStore {
    /**
     * Created eagerly, so the implementation is picked once when the class loads.
     */
    private static final SecureStorage instance = new SecureStorage();
    private final com.beautycoder.pflockscreen.security.IPFSecurityUtils security;

    private SecureStorage() {
        security = SecurityFactory.getSecurity();
    }

    public static SecureStorage getInstance() {
        return instance;
    }

    /**
     * Encrypts the text
     *
     * @param context   context
     * @param keyName   the key's alias
     * @param plainText input original string
     */
    public String encrypt(Context context, String keyName, String plainText) {
        // A PFSecurityException yields null instead of an exception; callers must check.
        try {
            return security.encode(context, keyName, plainText, false);
        } catch (PFSecurityException pfse) {
        }
        return null;
    }

    /**
     * Decrypts encoded text
     *
     * @param keyName   the key's alias
     * @param encrypted input encrypted string
     */
    public String decrypt(String keyName, String encrypted) {
        String decrypted = null;
        try {
            // On PFSecurityException the trace is printed and null is returned.
            decrypted = security.decode(keyName, encrypted);
        } catch (PFSecurityException pfse) {
            pfse.printStackTrace();
        }
        return decrypted;
    }

    public boolean verify(String keyName) {
        try {
            // Any PFSecurityException reads as false.
            return security.isKeystoreContainAlias(keyName);
        } catch (PFSecurityException pfse) {
        }
        return false;
    }
}
