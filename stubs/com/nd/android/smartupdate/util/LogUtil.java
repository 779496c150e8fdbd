package com.nd.android.smartupdate.util;

import android.util.Log;

/**
 * Stand-in for the smart update SDK's logger (the SDK is not served): writes to the Android log.
 */
public final class LogUtil {

    private LogUtil() {
    }

    public static void log(String message) {
        Log.d("SmartUpdate", message);
    }
}
