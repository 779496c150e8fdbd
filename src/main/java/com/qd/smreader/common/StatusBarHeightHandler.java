/*
 * Deferred step of StatusBarHelper.requestStatusBarHeight: on message 4100 it resolves the height,
 * stores it in the helper's shared cache and passes it to the callback when there is one.
 */
package com.qd.smreader.common;

import android.app.Activity;
import android.os.Handler;
import android.os.Message;

final class StatusBarHeightHandler extends Handler {

    final Activity activity;

    final StatusBarHelper.StatusBarHeightCallback callback;

    StatusBarHeightHandler(Activity activity, StatusBarHelper.StatusBarHeightCallback callback) {
        super();
        this.activity = activity;
        this.callback = callback;
    }

    @Override
    public final void handleMessage(Message msg) {
        if (msg.what == 4100) {// 获取状态栏高度
            // Whatever getStatusBarHeight returns, including a resource or density fallback,
            // becomes the cached value here.
            StatusBarHelper.statusBarHeight = StatusBarHelper.getStatusBarHeight(activity);
            if (callback != null) {
                callback.onResult(StatusBarHelper.statusBarHeight);
            }
        } else {
            super.handleMessage(msg);
        }
    }
}
