/*
 * Main-thread handler for the hasten activity that hides the waiting indicator on every message.
 * It then runs the activity's success step on code 0, or shows a centered network error toast on
 * code 1. Any exception thrown while handling is logged at debug level and swallowed.
 */
package com.qd.smreader.bookread.text;

import android.os.Handler;
import android.os.Message;
import android.widget.Toast;

import com.app.handyreader.R;
import com.qd.smreader.common.ToastUtils;
import com.qd.smreaderlib.util.Logger;

final class HastenMainHandler extends Handler {
    final HastenActivity activity;

    HastenMainHandler(HastenActivity hastenActivity) {
        this.activity = hastenActivity;
    }

    @Override
    public final void handleMessage(Message message) {
        try {
            // Runs before the switch, so unknown codes also clear the waiting indicator.
            this.activity.hideWaiting();
            switch (message.what) {
                case 0:
                    HastenActivity.onHastenSucceeded(this.activity);
                    break;
                case 1:
                    ToastUtils.showResAtCenter(R.string.network_error, Toast.LENGTH_SHORT);
                    break;
                default:
                    super.handleMessage(message);
            }
        } catch (Exception e) {
            Logger.debug(e);
        }
    }
}
