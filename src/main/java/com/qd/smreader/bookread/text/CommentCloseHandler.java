/*
 * Handler that finishes the comment activity on message code 2 and passes every other code to the
 * base Handler, which does nothing by default.
 */
package com.qd.smreader.bookread.text;

import android.os.Handler;
import android.os.Message;

final class CommentCloseHandler extends Handler {
    final CommentActivity activity;

    CommentCloseHandler(CommentActivity commentActivity) {
        this.activity = commentActivity;
    }

    @Override
    public final void handleMessage(Message message) {
        switch (message.what) {
            case 2:
                this.activity.finish();
                break;
            default:
                super.handleMessage(message);
        }
    }
}
