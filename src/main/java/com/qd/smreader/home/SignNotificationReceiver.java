/*
 * Posts a sign-in reminder when the broadcast carries a nonzero sign_notification_flag, the
 * reminder setting is on and NdDataHelper reports that a sign-in is still needed. The text starts
 * as the formatted default and is replaced by a tip from a string array chosen by the day-interval
 * extra, picked at random when the array has several entries. A tap launches ShuCheng like the
 * launcher icon. Id 1235 is cancelled and then reused, so only one such reminder is shown.
 */
package com.qd.smreader.home;

import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.BroadcastReceiver;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;

import com.app.handyreader.R;
import com.qd.netprotocol.NdDataHelper;
import com.qd.smreader.setting.ReaderSettings;
import com.qd.smreader.util.AppUtils;

public class SignNotificationReceiver extends BroadcastReceiver {

    @Override
    public void onReceive(Context context, Intent intent) {
        int flag = intent.getIntExtra("sign_notification_flag", 0);
        if (flag != 0) {
            boolean enabled = ReaderSettings.getInstance().isSignReminderEnabled();
            if (enabled && NdDataHelper.needSignIn()) {
                NotificationManager notificationManager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
                // Clears any earlier reminder before the new one is posted under the same id.
                notificationManager.cancel(1235);

                String appName = context.getString(R.string.app_name);
                // A missing extra reads as 0 and falls to the default case.
                int dayConfig = intent.getIntExtra("sign_notification_day_interval", 0);
                String contentText = context.getString(R.string.sign_notification_text, appName);
                int randomArrayId = 0;
                // Only 1, 3, 7, 15 and 30 have their own arrays; any other value, such as 0 or 2,
                // uses the 1-day tips.
                switch (dayConfig) {
                    case 1:
                        randomArrayId = R.array.sign_1_day_tips;
                        break;
                    case 3:
                        randomArrayId = R.array.sign_3_day_tips;
                        break;
                    case 7:
                        randomArrayId = R.array.sign_7_day_tips;
                        break;
                    case 15:
                        randomArrayId = R.array.sign_15_day_tips;
                        break;
                    case 30:
                        randomArrayId = R.array.sign_30_day_tips;
                        break;
                    default:
                        randomArrayId = R.array.sign_1_day_tips;
                        break;
                }
                if (randomArrayId != 0) {
                    String[] array = context.getResources().getStringArray(randomArrayId);
                    if (array != null) {
                        // A single tip is used directly; an empty array keeps the default text
                        // from sign_notification_text.
                        if (array.length == 1) {
                            contentText = array[0];
                        } else if (array.length > 1) {
                            double random = Math.random();
                            // The index is floor(random * length), so every entry can be
                            // picked; with 4 tips indexes 0 to 3 occur.
                            int result = (int) (random * array.length);
                            contentText = array[result];
                        }
                    }
                }
                Intent targetIntent = new Intent(Intent.ACTION_MAIN);
                targetIntent.addCategory(Intent.CATEGORY_LAUNCHER);
                // Same launch intent as RepeatNotificationReceiver; with request code 0 both
                // receivers get the same PendingIntent.
                targetIntent.setComponent(new ComponentName(context.getPackageName(), ShuCheng.class.getName()));
                targetIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_RESET_TASK_IF_NEEDED);
                Notification notification = AppUtils.buildNotification(context, appName, contentText,
                        PendingIntent.getActivity(context, 0, targetIntent, PendingIntent.FLAG_IMMUTABLE), System.currentTimeMillis());
                // Assigned after building, so these flags replace whatever buildNotification set:
                // auto-cancel on tap, and a sound that repeats until the reminder is handled.
                notification.flags = Notification.FLAG_AUTO_CANCEL | Notification.FLAG_INSISTENT;
                notificationManager.notify(1235, notification);
            }
        }
    }
}
