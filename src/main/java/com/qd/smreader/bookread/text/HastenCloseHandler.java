/*
 * Handler that finishes the hasten activity when it gets message code 2; any other code falls
 * through to the default Handler handling.
 */
package com.qd.smreader.bookread.text;

import android.os.Handler;
import android.os.Message;

final class HastenCloseHandler extends Handler {
    final HastenActivity activity;

    HastenCloseHandler(HastenActivity hastenActivity) {
        this.activity = hastenActivity;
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
