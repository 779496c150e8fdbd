/*
 * Handles the back button of BaseBrowserActivity by either closing the activity or stepping back
 * through the WebView history. It reads the activity's webView and asks static helpers on
 * BaseBrowserActivity whether the current URL keeps no history, is a return page, is a redirect,
 * or has a fixed redirect back step. When the history list is available, the entry just before the
 * current one is checked first. If that entry is the question-posting endpoint, the activity
 * closes instead of going back.
 */
package com.qd.smreader;

import android.view.View;

import com.app.handyreader.R;
import com.tencent.smtt.sdk.WebBackForwardList;
import com.tencent.smtt.sdk.WebHistoryItem;

final class BackClickListener implements View.OnClickListener {
    final BaseBrowserActivity activity;

    BackClickListener(BaseBrowserActivity activity) {
        this.activity = activity;
    }
    @Override
    public final void onClick(View view) {
        // Only the view with id R.id.back is handled; any other id reaches default and does
        // nothing.
        switch (view.getId()) {
            case R.id.back:
                // With no history to go back to, the outer else finishes the activity directly.
                if(activity.webView.canGoBack()){
                    WebBackForwardList webList = activity.webView.copyBackForwardList();
                    if (webList != null) {
                        // Index of the previous entry: a current index of 3 gives 2, while a
                        // current index of 0 gives -1, which the range check rejects, so item
                        // stays null.
                        int index = webList.getCurrentIndex() - 1;
                        WebHistoryItem item = null;
                        if (index >= 0 && index < webList.getSize()) {
                            item = webList.getItemAtIndex(index);
                        }
                        // Going back would land on the URL ending in
                        // NewResComment.ashx?action=postquestion, so the activity is finished
                        // rather than returning to it.
                        if (item != null && item.getUrl().endsWith("NewResComment.ashx?action=postquestion")) {
                            activity.finish();
                        } else {

                            if (activity.webView != null) {
                                String url = activity.webView.getUrl();
                                // 1.对重定向页面前进回退处理
                                // 2.对返回指定页面处理
                                boolean noHistory = BaseBrowserActivity.isNoHistoryUrl(url);
                                boolean isReturn = activity.isReturnUrl(url);
                                // Closing takes priority over navigation: a no-history URL, a
                                // return URL, or a history that can no longer go back each finish
                                // the activity.
                                if(noHistory || isReturn || !activity.webView.canGoBack()){
                                    activity.finish();
                                }else{
                                    // A redirect URL moves two entries back in one call instead of
                                    // one.
                                    if(BaseBrowserActivity.isRedirectUrl(url)){
                                        activity.webView.goBackOrForward(-2);
                                    }else{
                                        // A value of -1 from getRedirectBackStep means no fixed
                                        // step, so a plain one-step goBack is used; any other
                                        // value is passed straight to goBackOrForward.
                                        int redirectBackStep = BaseBrowserActivity.getRedirectBackStep(url);
                                        if(redirectBackStep != -1){
                                            activity.webView.goBackOrForward(redirectBackStep);
                                        }else{
                                            activity.webView.goBack();
                                        }
                                    }
                                }
                            }
                        }
                    }else{
                        // A null history list takes the same decision path as above, without the
                        // previous-entry check.
                        if (activity.webView != null) {
                            String url = activity.webView.getUrl();
                            // 1.对重定向页面前进回退处理
                            // 2.对返回指定页面处理
                            boolean noHistory = BaseBrowserActivity.isNoHistoryUrl(url);
                            boolean isReturn = activity.isReturnUrl(url);
                            if(noHistory || isReturn || !activity.webView.canGoBack()){
                                activity.finish();
                            }else{
                                if(BaseBrowserActivity.isRedirectUrl(url)){
                                    activity.webView.goBackOrForward(-2);
                                }else{
                                    int redirectBackStep = BaseBrowserActivity.getRedirectBackStep(url);
                                    if(redirectBackStep != -1){
                                        activity.webView.goBackOrForward(redirectBackStep);
                                    }else{
                                        activity.webView.goBack();
                                    }
                                }
                            }
                        }

                    }
                } else {
                    activity.finish();
                }
                break;
            default:
                break;
        }
    }
}
