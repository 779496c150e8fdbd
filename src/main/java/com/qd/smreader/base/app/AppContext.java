package com.qd.smreader.base.app;

import android.content.Context;

/**
 * The application's context, for code that runs outside any screen. ApplicationInit sets it first
 * thing at the start.
 */
public final class AppContext {
    private static Context context;

    private AppContext() {
    }

    public static void init(Context ctx) {
        context = ctx.getApplicationContext() != null ? ctx.getApplicationContext() : ctx;
    }

    public static Context getContext() {
        return context;
    }

    public static Context getAppContext() {
        return getContext();
    }
}
