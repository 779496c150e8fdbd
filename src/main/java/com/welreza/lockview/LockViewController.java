package com.welreza.lockview;

import android.content.Context;

/**
 * The gesture lock of the app, made once at the start.
 */
public final class LockViewController {
    final Context context;

    public LockViewController(Context context) {
        this.context = context;
    }
}
