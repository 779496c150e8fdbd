package com.tencent.open.utils;

import android.os.Handler;
import android.os.Looper;

/**
 * Stand-in for the QQ SDK's thread helper (not served): getMainHandler() is a handler on the main thread.
 */
public final class ThreadManager {
    private static Handler handler;

    private ThreadManager() {
    }

    public static synchronized Handler getMainHandler() {
        if (handler == null) {
            handler = new Handler(Looper.getMainLooper());
        }
        return handler;
    }
}
