/*
 * Posts a local reminder notification when the broadcast carries a nonzero notification_flag. It
 * builds the ticker text from the app name, converts it when the reader setting asks for that, and
 * shows it in a custom RemoteViews layout. A tap launches ShuCheng as the launcher entry. Id 1236
 * is cancelled first and then reused for notify, so only one such reminder is shown at a time.
 */
package com.qd.smreader.home;

import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.BroadcastReceiver;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.widget.RemoteViews;

import com.app.handyreader.R;
import com.qd.smreader.setting.ReaderSettings;
import com.qd.smreader.util.AppUtils;

public class RepeatNotificationReceiver extends BroadcastReceiver {

    @Override
    public void onReceive(Context context, Intent intent) {
        int key = intent.getIntExtra("notification_flag", 0);
        if (key != 0) {
            NotificationManager notificationManager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
            notificationManager.cancel(1236);
            String tickText = context.getString(R.string.local_notification_text, context.getString(R.string.app_name));
            // Conversion runs only when the reader setting is on, and it gets the text with the
            // app name already formatted in.
            if (ReaderSettings.getInstance().isChineseConversionEnabled()) {
                tickText = AppUtils.toSimplifiedIfEnabled(tickText);
            }
            Notification notification = new Notification();
            notification.icon = R.drawable.icon;
            notification.tickerText = tickText;
            // Auto-cancel removes the notification when it is tapped; insistent repeats its sound
            // until it is cancelled or opened.
            notification.flags = Notification.FLAG_AUTO_CANCEL | Notification.FLAG_INSISTENT;

            // The custom layout shows the app icon and the same text as the ticker.
            notification.contentView = new RemoteViews(context.getPackageName(), R.layout.local_notification_layout);
            notification.contentView.setImageViewResource(R.id.image, R.drawable.icon);
            notification.contentView.setTextViewText(R.id.text, tickText);

            // MAIN with LAUNCHER, NEW_TASK and RESET_TASK_IF_NEEDED makes the tap act like a
            // launch from the home screen icon.
            Intent targetIntent = new Intent(Intent.ACTION_MAIN);
            targetIntent.addCategory(Intent.CATEGORY_LAUNCHER);
            targetIntent.setComponent(new ComponentName(context.getPackageName(), ShuCheng.class.getName()));
            targetIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_RESET_TASK_IF_NEEDED);
            // Request code 0 and an equal intent mean SignNotificationReceiver's
            // PendingIntent.getActivity call returns this same PendingIntent.
            notification.contentIntent = PendingIntent.getActivity(context, 0, targetIntent, PendingIntent.FLAG_IMMUTABLE);
            notificationManager.notify(1236, notification);
        }
    }
}
