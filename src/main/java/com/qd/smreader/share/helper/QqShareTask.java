package com.qd.smreader.share.helper;

import android.app.Activity;
import android.os.Bundle;

import com.tencent.tauth.b;
import com.tencent.tauth.c;

/**
 * Builds the API when run, so a missing platform config makes the share do nothing and the
 * listener is never called.
 */
final class QqShareTask implements Runnable {
    final Activity activity;
    final Bundle bundle;
    final b listener;

    QqShareTask(Activity activity, Bundle bundle, b listener) {
        this.activity = activity;
        this.bundle = bundle;
        this.listener = listener;
    }

    @Override
    public final void run() {
        c tencentApi = TencentShareHelper.createTencentApi(activity);
        if (tencentApi != null) {
            tencentApi.a(activity, bundle, listener);
        }
    }
}
