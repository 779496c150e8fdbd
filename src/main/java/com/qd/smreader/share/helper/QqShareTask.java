/*
 * Runnable that creates a Tencent API from the "QQZone" platform entry and passes the prepared
 * bundle and listener to its QQ share call. Running it does nothing when that entry is missing.
 */
package com.qd.smreader.share.helper;

import android.app.Activity;
import android.os.Bundle;

import com.tencent.tauth.IUiListener;
import com.tencent.tauth.Tencent;

final class QqShareTask implements Runnable {
    final Activity activity;
    final Bundle bundle;
    final IUiListener listener;

    QqShareTask(Activity activity, Bundle bundle, IUiListener listener) {
        this.activity = activity;
        this.bundle = bundle;
        this.listener = listener;
    }

    @Override
    public final void run() {
        Tencent tencentApi = TencentShareHelper.createTencentApi(activity);
        if (tencentApi != null) {
            tencentApi.shareToQQ(activity, bundle, listener);
        }
    }
}
