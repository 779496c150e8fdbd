/*
 * Requests focus for its view whenever any message arrives, skipping a null view; sending the
 * message delayed delays the focus.
 */
package com.qd.smreader.util;

import android.os.Handler;
import android.os.Message;
import android.view.View;

final class ViewFocusHandler extends Handler {

    final View view;

    ViewFocusHandler(View view) {
        this.view = view;
    }

    @Override
    public final void handleMessage(Message message) {
        super.handleMessage(message);
        if (view != null) {
            view.requestFocus();
        }
    }
}
