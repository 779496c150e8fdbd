/*
 * Chrome client for the WebView of BaseBrowserActivity that shows a page's JavaScript alerts as
 * short toasts and passes title changes to the default handling.
 */
package com.qd.smreader;

import com.qd.smreader.common.ToastUtils;
import com.tencent.smtt.export.external.interfaces.JsResult;
import com.tencent.smtt.sdk.WebChromeClient;
import com.tencent.smtt.sdk.WebView;

final class AlertChromeClient extends WebChromeClient {
    final BaseBrowserActivity activity;
    AlertChromeClient(BaseBrowserActivity baseBrowserActivity) {
        this.activity = baseBrowserActivity;
    }

    @Override
    public final void onReceivedTitle(WebView view, String title) {
        super.onReceivedTitle(view, title);
    }

    @Override
    public final boolean onJsAlert(WebView webView, String url, String message, JsResult result) {
        ToastUtils.showShort(message);
        // Confirming the JsResult lets the page's alert() call return, and returning true tells
        // the WebView the alert was handled, so it shows no dialog of its own.
        result.confirm();
        return true;
    }
}
