/*
 * Writes messages to Android's error log under the OkHttp tag, only while enabled is true.
 */
package com.qd.http.okhttp.util;

import android.util.Log;

public final class Logger {

    private static boolean enabled;

    private static final String TAG = "OkHttp";

    public static void log(String message) {
        if (enabled) {
            Log.e(TAG, message);
        }
    }
}
