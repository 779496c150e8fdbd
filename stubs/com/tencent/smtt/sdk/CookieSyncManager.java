// Stand-in for the X5 web engine's CookieSyncManager (not served), over Android's own.
package com.tencent.smtt.sdk;

import android.content.Context;

public class CookieSyncManager {
    private static CookieSyncManager instance;

    private CookieSyncManager() {
    }

    public static synchronized CookieSyncManager createInstance(Context context) {
        if (instance == null) {
            android.webkit.CookieSyncManager.createInstance(context);
            instance = new CookieSyncManager();
        }
        return instance;
    }
}
