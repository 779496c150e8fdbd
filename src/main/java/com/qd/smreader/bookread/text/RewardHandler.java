/*
 * Reacts to the result of loading reward info. It hides the waiting indicator for every message,
 * then builds the reward view on code 0 or shows a network-error toast on code 1. RewardInfoThread
 * sends only these two codes. An exception thrown while handling is logged at debug level and
 * dropped.
 */
package com.qd.smreader.bookread.text;

import android.os.Handler;
import android.os.Message;
import android.widget.Toast;

import com.app.handyreader.R;
import com.qd.smreader.common.ToastUtils;
import com.qd.smreaderlib.util.Logger;

final class RewardHandler extends Handler {
    final ReWardActivity activity;

    RewardHandler(ReWardActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void handleMessage(Message msg) {
        try {
            this.activity.hideWaiting();
            switch (msg.what) {
                case 0:
                    ReWardActivity.setupRewardView(this.activity);
                    return;
                case 1:
                    ToastUtils.showResAtCenter(R.string.network_error, Toast.LENGTH_SHORT);
                    return;
                default:
                    super.handleMessage(msg);
                    return;
            }
        } catch (Exception e) {
            Logger.debug(e);
        }
    }
}
