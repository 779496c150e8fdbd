package com.qd.smreader.support.util;

import android.text.TextUtils;

import java.io.File;

/**
 * Checks the pay info of a chapter: once paid, it is the path of the chapter's local file.
 */
public final class PayUtils {
    private PayUtils() {
    }

    public static boolean isValidPayInfo(String payInfo) {
        return !TextUtils.isEmpty(payInfo) && new File(payInfo).isFile();
    }
}
