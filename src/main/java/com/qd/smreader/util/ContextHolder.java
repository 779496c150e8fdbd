package com.qd.smreader.util;

import android.content.Context;

/** Keeps the application context given at start. */
public final class ContextHolder {

    private static final ContextHolder instance = new ContextHolder();

    private Context context;

    public static ContextHolder getInstance() {
        return instance;
    }

    public void init(Context context) {
        this.context = context.getApplicationContext() != null ? context.getApplicationContext() : context;
    }
}
