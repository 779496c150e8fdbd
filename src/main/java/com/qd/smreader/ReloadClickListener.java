/*
 * Click handler that reloads the current page of BaseBrowserActivity's webView, and does nothing
 * when the webView is null.
 */
package com.qd.smreader;

import android.view.View;

final class ReloadClickListener implements View.OnClickListener {
    final BaseBrowserActivity activity ;
    ReloadClickListener(BaseBrowserActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void onClick(View view) {
        if (activity.webView != null) {
            activity.webView.reload();
        }
    }
}
