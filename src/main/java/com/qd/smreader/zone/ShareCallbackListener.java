/*
 * Forwards a share result to the page in the browser activity by calling the page's
 * __smShareCallback JavaScript function with the JSON result; if there is no WebView, nothing
 * happens.
 */
package com.qd.smreader.zone;

import com.qd.smreader.share.ShareManager;

import org.json.JSONObject;

final class ShareCallbackListener implements ShareManager.ShareResultListener
{

    final ShowInfoBrowserActivity activity;

    ShareCallbackListener(ShowInfoBrowserActivity browserActivity)
    {
        activity = browserActivity;
    }

    @Override
    public final void onShareResult(JSONObject jsonobject)
    {
        if(activity.webView != null)
            activity.webView.loadUrl((new StringBuilder("javascript:__smShareCallback(")).append(jsonobject).append(")").toString());
    }
}
