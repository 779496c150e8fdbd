package com.qd.smreader.newreader.model.sale;

import android.text.TextUtils;

import com.qd.smreader.util.AppUtils;
import com.qd.smreaderlib.util.Logger;

import java.io.IOException;

/** Helpers of the chapter payment's requests. */
public final class PaymentUtils {
    private PaymentUtils() {
    }

    /** The UTF-8 text gzipped, as the pay server takes a posted body; null for empty text. */
    public static byte[] compressToGzipBytes(String text) {
        if (TextUtils.isEmpty(text)) {
            return null;
        }
        try {
            return AppUtils.gzip(text.getBytes("utf-8"));
        } catch (IOException e) {
            Logger.error(e);
            return null;
        }
    }
}
