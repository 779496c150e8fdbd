package com.elvedor.android.encrypt;

/**
 * Base64 for the pay centre's replies, on Android's own codec.
 */
public final class Base64 {
    private Base64() {
    }

    public static byte[] decode(String text) {
        return android.util.Base64.decode(text, android.util.Base64.DEFAULT);
    }
}
