/*
 * Shows the form's share view and wires it to a WebFormShareClickListener, but only when the view
 * exists and a share URL is set.
 */
package com.qd.smreader.zone.style.view.form;

import android.text.TextUtils;
import android.view.View;

final class WebFormShareRunnable implements Runnable {

    final String shareUrl;

    final StyleDetailWebFormView formView;

    WebFormShareRunnable(StyleDetailWebFormView webFormView, String str) {
        this.formView = webFormView;
        this.shareUrl = str;
    }

    @Override
    public final void run() {
        if (this.formView.shareView != null && !TextUtils.isEmpty(this.shareUrl)) {
            this.formView.shareView.setVisibility(View.VISIBLE);
            this.formView.shareView.setOnClickListener(new WebFormShareClickListener(this));
            // Asks for a new layout since the view has just become visible.
            this.formView.shareView.requestLayout();
        }
    }
}
