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
}
