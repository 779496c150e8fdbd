/*
 * Handler for the search home screen that ignores the message's what and content. Every message
 * rebuilds the style layout on the Looper of the thread that created the handler.
 */
package com.qd.smreader.zone;

import android.os.Handler;
import android.os.Message;

final class SearchHomeHandler extends Handler {

    final SearchHomeActivity activity;

    SearchHomeHandler(SearchHomeActivity searchHomeActivity) {
        activity = searchHomeActivity;
    }

    @Override
    public final void handleMessage(Message message) {
        activity.initStyleLayout();
    }
}
