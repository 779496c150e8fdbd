package com.qd.smreaderlib.util;

import android.util.Base64;

import javax.crypto.Cipher;
import javax.crypto.SecretKeyFactory;
import javax.crypto.spec.DESKeySpec;

/**
 * Encrypts account secrets before they are sent: DES with the given key (its UTF-8 bytes, padded
 * with zeros to 8), PKCS5 padding, Base64 without line breaks.
 */
public final class CryptoManager {
    private static final CryptoManager INSTANCE = new CryptoManager();

    private CryptoManager() {
    }

    public static CryptoManager getInstance() {
        return INSTANCE;
    }

    public String encrypt(String key, String text) throws Exception {
        byte[] keyBytes = new byte[8];
        byte[] given = key.getBytes("UTF-8");
        System.arraycopy(given, 0, keyBytes, 0, Math.min(given.length, 8));
        Cipher cipher = Cipher.getInstance("DES/ECB/PKCS5Padding");
        cipher.init(Cipher.ENCRYPT_MODE, SecretKeyFactory.getInstance("DES").generateSecret(new DESKeySpec(keyBytes)));
        return Base64.encodeToString(cipher.doFinal(text.getBytes("UTF-8")), Base64.NO_WRAP);
    }
}
