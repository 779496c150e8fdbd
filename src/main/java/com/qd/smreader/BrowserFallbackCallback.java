/*
 * Page callbacks for the backup WebView of BaseBrowserActivity. On an error it shows the error
 * view, hides the main webView and shows backupWebView. Once the backup holds a real page, it
 * clears the loading state and refreshes the buttons.
 */
package com.qd.smreader;

import android.view.View;

import com.qd.smreader.common.view.SuperWebViewClient;

final class BrowserFallbackCallback implements SuperWebViewClient.PageCallback {
    final BaseBrowserActivity activity;
    BrowserFallbackCallback(BaseBrowserActivity activity) {
        this.activity = activity;
    }

    /**
     * URL actions and timeouts are ignored for the backup view.
     */
    @Override
    public final void onActionUrl(String url) {

    }

    @Override
    public final void onPageError() {
        activity.showErrorView();
        if (activity.webView != null) {
            activity.webView.setVisibility(View.GONE);
        }
        if (activity.backupWebView != null) {
            activity.backupWebView.setVisibility(View.VISIBLE);
        }
    }

    @Override
    public final void onPageFinished() {
        // The about:blank check keeps the loading view up while the backup holds only a blank
        // page.
        if (activity.backupWebView != null && !"about:blank".equals(activity.backupWebView
                .getUrl())) {
            activity.hideLoading();
            activity.hideWindowButton();
            // 更新按钮状态
            activity.updateButtonState();
        }
    }

    @Override
    public final void onClearHistory() {
        // Clearing history here only hides the main webView; the backup view is left as it is.
        if (activity.webView != null) {
            activity.webView.setVisibility(View.GONE);
        }
    }

    @Override
    public final void onPageTimeout() {
    }
}
