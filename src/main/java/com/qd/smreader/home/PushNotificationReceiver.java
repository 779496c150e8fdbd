/*
 * Broadcast receiver that starts a PushMessageTask when push_notification_flag is nonzero; a
 * missing extra reads as 0 and does nothing, and any Throwable from starting the task is dropped.
 */
package com.qd.smreader.home;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

public class PushNotificationReceiver extends BroadcastReceiver {

    @Override
    public void onReceive(Context context, Intent intent) {
        int type = intent.getIntExtra("push_notification_flag", 0);
        if (type != 0) {
            try {
                new PushMessageTask(context).execute("");
            } catch (Throwable e) {
            }
        }
    }
}
