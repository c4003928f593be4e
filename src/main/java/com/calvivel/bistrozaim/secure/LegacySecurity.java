package com.calvivel.bistrozaim.secure;

import android.content.Context;
import android.security.KeyPairGeneratorSpec;
import android.util.Base64;

import com.beautycoder.pflockscreen.security.IPFSecurityUtils;
import com.beautycoder.pflockscreen.security.PFSecurityException;

import java.math.BigInteger;
import java.security.KeyPairGenerator;
import java.security.KeyStore;
import java.util.Calendar;

import javax.crypto.Cipher;
import javax.security.auth.x500.X500Principal;

/**
 * Below API 23: an RSA key pair per alias in the Android Keystore; the text is encrypted with the
 * public key and stored as Base64.
 */
public class LegacySecurity implements IPFSecurityUtils {

    private static final String KEYSTORE = "AndroidKeyStore";
    private static final String TRANSFORMATION = "RSA/ECB/PKCS1Padding";
    private static final LegacySecurity instance = new LegacySecurity();

    public static LegacySecurity getInstance() {
        return instance;
    }

    private KeyStore loadKeyStore() throws Exception {
        KeyStore keyStore = KeyStore.getInstance(KEYSTORE);
        keyStore.load(null);
        return keyStore;
    }

    @Override
    public String encode(Context context, String alias, String input, boolean isAuthorizationRequired) throws PFSecurityException {
        try {
            KeyStore keyStore = loadKeyStore();
            if (!keyStore.containsAlias(alias)) {
                Calendar start = Calendar.getInstance();
                Calendar end = Calendar.getInstance();
                end.add(Calendar.YEAR, 25);
                KeyPairGenerator generator = KeyPairGenerator.getInstance("RSA", KEYSTORE);
                generator.initialize(new KeyPairGeneratorSpec.Builder(context)
                        .setAlias(alias)
                        .setSubject(new X500Principal("CN=" + alias))
                        .setSerialNumber(BigInteger.ONE)
                        .setStartDate(start.getTime())
                        .setEndDate(end.getTime())
                        .build());
                generator.generateKeyPair();
            }
            Cipher cipher = Cipher.getInstance(TRANSFORMATION);
            cipher.init(Cipher.ENCRYPT_MODE, keyStore.getCertificate(alias).getPublicKey());
            return Base64.encodeToString(cipher.doFinal(input.getBytes("UTF-8")), Base64.NO_WRAP);
        } catch (Exception e) {
            throw new PFSecurityException("Encoding failed: " + e.getMessage());
        }
    }

    @Override
    public String decode(String alias, String encodedString) throws PFSecurityException {
        try {
            KeyStore.PrivateKeyEntry entry = (KeyStore.PrivateKeyEntry) loadKeyStore().getEntry(alias, null);
            Cipher cipher = Cipher.getInstance(TRANSFORMATION);
            cipher.init(Cipher.DECRYPT_MODE, entry.getPrivateKey());
            return new String(cipher.doFinal(Base64.decode(encodedString, Base64.NO_WRAP)), "UTF-8");
        } catch (Exception e) {
            throw new PFSecurityException("Decoding failed: " + e.getMessage());
        }
    }

    @Override
    public boolean isKeystoreContainAlias(String alias) throws PFSecurityException {
        try {
            return loadKeyStore().containsAlias(alias);
        } catch (Exception e) {
            throw new PFSecurityException("Keystore unavailable: " + e.getMessage());
        }
    }
}
