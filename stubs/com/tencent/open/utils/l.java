package com.tencent.open.utils;

import android.os.Handler;
import android.os.Looper;

/**
 * Stand-in for the QQ SDK's thread helper (not served): a() is a handler on the main thread.
 */
public final class l {
    private static Handler handler;

    private l() {
    }

    public static synchronized Handler a() {
        if (handler == null) {
            handler = new Handler(Looper.getMainLooper());
        }
        return handler;
    }
}
