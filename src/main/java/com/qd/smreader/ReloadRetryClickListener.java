/*
 * Retry handler for BaseBrowserActivity that reloads the webView, shows the loading view and
 * disables the back button, all skipped when the webView is null.
 */
package com.qd.smreader;

import android.view.View;

final class ReloadRetryClickListener implements View.OnClickListener {
    final BaseBrowserActivity activity;
    ReloadRetryClickListener(BaseBrowserActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void onClick(View v) {
        if (activity.webView != null) {
            activity.webView.reload();
        // 显示 Loading
            activity.showLoading();
        // 禁用回退按钮
            activity.disableBackButton();
        }
    }
}
