/*
 * Registry callback for the SMS send action that refreshes a web view. A network URL in the entity
 * is loaded, anything else reloads the current page, and a null web view does nothing; it always
 * returns null.
 */
package com.qd.smreader.zone.ndaction;

import android.os.Bundle;
import android.webkit.URLUtil;

import com.qd.smreader.common.CallbackRegistry;
import com.tencent.smtt.sdk.WebView;

final class WebViewReloadLoader implements CallbackRegistry.Callback {
    final PaySmsSendNdAction action;
    final NdAction.Entity entity;
    final WebView webView;

    WebViewReloadLoader(PaySmsSendNdAction action, NdAction.Entity entity,
                                  WebView webView) {
        this.action = action;
        this.entity = entity;
        this.webView = webView;
    }

    @Override
    public Object call(Bundle arg) {
        // The url is read when the callback runs, so it reflects any change made to the entity
        // after construction.
        String subUrl = entity.getUrl();
        if (webView != null) {
            if (URLUtil.isNetworkUrl(subUrl)) {
                webView.loadUrl(subUrl);
            } else {
                webView.reload();
            }
        }
        return null;
    }
}
