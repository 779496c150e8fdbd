/*
 * Broadcast receiver that starts a PushInfoTask when the intent carries a nonzero
 * push_notification_flag; a missing extra reads as 0 and is ignored, and anything thrown while
 * starting the task is logged at debug level.
 */
package com.qd.smreader.home;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.qd.smreaderlib.util.Logger;

public class PushAppNotificationReceiver extends BroadcastReceiver {

    @Override
    public void onReceive(Context context, Intent intent) {
        int type = intent.getIntExtra("push_notification_flag", 0);
        if (type != 0) {
            try {
                new PushInfoTask(context).execute("");
            } catch (Throwable e) {
                Logger.debug(e);
            }
        }
    }
}
