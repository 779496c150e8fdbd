/*
 * Page callbacks for the main webView of BaseBrowserActivity, which route load completion, errors,
 * history clearing, action URLs and timeouts back to the activity. needClearHistory is a one-shot
 * flag shared with the activity: whichever of onPageFinished or onClearHistory sees it set first
 * clears the history and resets the flag.
 */
package com.qd.smreader;

import android.view.View;

import com.qd.smreader.common.view.SuperWebViewClient;
import com.qd.smreaderlib.util.Logger;

final class BrowserWebCallback implements SuperWebViewClient.PageCallback {
    final BaseBrowserActivity activity;
    BrowserWebCallback(BaseBrowserActivity activity) {
        this.activity = activity;
    }
    @Override
    public final void onPageFinished() {
        if (activity.webView != null) {
            // 隐藏窗口按钮
            activity.hideWindowButton();
            // 页面全部加载完成, 恢复加载图片
            activity.webView.getSettings().setBlockNetworkImage(false);
            // 隐藏 Loading
            activity.hideLoading();
            activity.hideWindowButton();
            activity.refreshPageState();
            // 清除当前 WebView 历史记录
            if (activity.needClearHistory) {
                activity.webView.clearHistory();
                activity.needClearHistory = false;
            }
            // 更新按钮状态
            activity.updateButtonState();
        }
    }

    @Override
    public final void onPageError() {
        Logger.debug("Current Url : " + activity.webView.getUrl());
        activity.showErrorView();

        // showWholeErrorView decides whether the error view replaces the page; when it is false,
        // the WebView is left visible.
        if (activity.showWholeErrorView) {
            // hide WebView
            if (activity.webView != null) {
                activity.webView.setVisibility(View.GONE);
            }
        }
    }

    @Override
    public final void onClearHistory() {
        // 清除当前 WebView 历史记录
        if (activity.needClearHistory) {
            activity.webView.clearHistory();
            activity.needClearHistory = false;
        }
    }

    @Override
    public final void onActionUrl(String url) {
        // Only action URLs starting with ndaction:rechargeorder set rechargeOrdered; this callback
        // never sets it back to false.
        if (url.startsWith("ndaction:rechargeorder")) {
            activity.rechargeOrdered = true;
        }
    }

    @Override
    public final void onPageTimeout() {
        activity.handlePageTimeout();
    }
}
