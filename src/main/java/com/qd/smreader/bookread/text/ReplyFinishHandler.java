package com.qd.smreader.bookread.text;

import android.os.Handler;
import android.os.Message;

/**
 * Finishes the reply screen on message 2; other codes go to the default handling.
 */
final class ReplyFinishHandler extends Handler {
    final ReplyCommentActivity activity;

    ReplyFinishHandler(ReplyCommentActivity replyCommentActivity) {
        this.activity = replyCommentActivity;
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
