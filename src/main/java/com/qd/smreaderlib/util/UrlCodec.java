package com.qd.smreaderlib.util;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;

/**
 * URL form encoding of request values, in UTF-8.
 */
public final class UrlCodec {

    private UrlCodec() {
    }

    public static String encode(String text) {
        if (text == null) {
            return "";
        }
        try {
            return URLEncoder.encode(text, "UTF-8");
        } catch (UnsupportedEncodingException e) {
            return text;
        }
    }

    public static String encode(String text, String charset) throws UnsupportedEncodingException {
        return text == null ? "" : URLEncoder.encode(text, charset);
    }

    /**
     * Percent-encodes the first length bytes, keeping letters, digits and "-_.*", and spaces as
     * "+".
     */
    public static String encode(byte[] data, int length) {
        StringBuilder sb = new StringBuilder();
        for (int i = 0; i < length; i++) {
            int b = data[i] & 0xFF;
            if ((b >= 'a' && b <= 'z') || (b >= 'A' && b <= 'Z') || (b >= '0' && b <= '9') || "-_.*".indexOf(b) >= 0) {
                sb.append((char) b);
            } else if (b == ' ') {
                sb.append('+');
            } else {
                sb.append('%').append(Character.toUpperCase(Character.forDigit(b >> 4, 16)))
                        .append(Character.toUpperCase(Character.forDigit(b & 0xF, 16)));
            }
        }
        return sb.toString();
    }
}
