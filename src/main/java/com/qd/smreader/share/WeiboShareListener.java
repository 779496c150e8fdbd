/*
 * Weibo auth listener for the share dialog: completion hides the activity's loading view, while
 * exceptions and cancel are ignored, so in those cases the loading view stays as it was.
 */
package com.qd.smreader.share;

import android.os.Bundle;
import android.view.View;

import com.sina.weibo.sdk.auth.WeiboAuthListener;
import com.sina.weibo.sdk.exception.WeiboException;

final class WeiboShareListener implements WeiboAuthListener {

    final ShareDialogActivity activity;

    WeiboShareListener(ShareDialogActivity shareDialogActivity) {
        this.activity = shareDialogActivity;
    }

    @Override
    public final void onComplete(Bundle bundle) {
        activity.loadingView.setVisibility(View.INVISIBLE);
    }

    @Override
    public final void onWeiboException(WeiboException exception) {

    }

    @Override
    public final void onCancel() {

    }

}
