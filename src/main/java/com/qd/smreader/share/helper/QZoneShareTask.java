package com.qd.smreader.share.helper;

import android.app.Activity;
import android.os.Bundle;

import com.tencent.tauth.b;
import com.tencent.tauth.c;

/**
 * Same as the QQ task but calls the QZone entry point; with no platform config the listener is
 * never called.
 */
final class QZoneShareTask implements Runnable {
    final Activity activity;
    final Bundle bundle;
    final b listener;

    QZoneShareTask(Activity activity, Bundle bundle, b listener) {
        this.activity = activity;
        this.bundle = bundle;
        this.listener = listener;
    }

    @Override
    public final void run() {
        c tencentApi = TencentShareHelper.createTencentApi(activity);
        if (tencentApi != null) {
            tencentApi.b(activity, bundle, listener);
        }
    }
}
