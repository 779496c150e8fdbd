package com.tencent.tauth;

import android.content.Context;

/**
 * Stand-in for the QQ SDK's entry under its plain name (not served): creates the entry c.
 */
public final class Tencent {
    private Tencent() {
    }

    public static c createInstance(String appId, Context context) {
        return c.a(appId, context);
    }
}
