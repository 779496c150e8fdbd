/*
 * Finishes the held ReWardActivity when it receives message code 2. Other codes go to the default
 * Handler behaviour. Other reward classes post code 2 with a 200 ms delay.
 */
package com.qd.smreader.bookread.text;

import android.os.Handler;
import android.os.Message;

final class RewardCloseHandler extends Handler {
    final ReWardActivity activity;

    RewardCloseHandler(ReWardActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void handleMessage(Message msg) {
        switch (msg.what) {
            case 2:
                this.activity.finish();
                return;
            default:
                super.handleMessage(msg);
                return;
        }
    }
}
