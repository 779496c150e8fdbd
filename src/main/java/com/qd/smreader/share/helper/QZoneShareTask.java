/*
 * Runnable that creates a Tencent API from the "QQZone" platform entry and passes the prepared
 * bundle and listener to its Qzone share call. If no such entry is configured, running it does
 * nothing.
 */
package com.qd.smreader.share.helper;

import android.app.Activity;
import android.os.Bundle;

import com.tencent.tauth.IUiListener;
import com.tencent.tauth.Tencent;

final class QZoneShareTask implements Runnable {
    final Activity activity;
    final Bundle bundle;
    final IUiListener listener;

    QZoneShareTask(Activity activity, Bundle bundle, IUiListener listener) {
        this.activity = activity;
        this.bundle = bundle;
        this.listener = listener;
    }

    @Override
    public final void run() {
        Tencent tencentApi = TencentShareHelper.createTencentApi(activity);
        if (tencentApi != null) {
            tencentApi.shareToQzone(activity, bundle, listener);
        }
    }
}
