/*
 * Opens the share URL held by the WebFormShareRunnable when the share view is clicked, then
 * records a statistics event.
 */
package com.qd.smreader.zone.style.view.form;

import android.view.View;

import com.qd.smreader.StatisticsHelper;
import com.qd.smreader.util.AppUtils;

final class WebFormShareClickListener implements View.OnClickListener {

    final WebFormShareRunnable shareRunnable;

    WebFormShareClickListener(WebFormShareRunnable webFormShareRunnable) {
        this.shareRunnable = webFormShareRunnable;
    }

    @Override
    public final void onClick(View view) {
        // AppUtils.checkFlag, keyed on the view's hash code with 1000, decides whether this click
        // proceeds.
        if (AppUtils.checkFlag(view.hashCode(), 1000)) {
            AppUtils.handleUrlClick(this.shareRunnable.formView.getActivity(), this.shareRunnable.shareUrl);
            StatisticsHelper.recordEvent(this.shareRunnable.formView.getContext(), 60001, "书籍详情_分享_");
        }
    }
}
