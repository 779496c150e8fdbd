/*
 * Cancels the repeating notification alarm and clears the notification with id 1236. The
 * PendingIntent only matches the scheduled one if its action, package and request code 0 are the
 * same; extras play no part in the match.
 */
package com.qd.smreader.home;

import android.app.AlarmManager;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;

import com.qd.smreader.ApplicationInit;

public final class RepeatNotificationHelper {

    public static void cancelRepeatNotification() {
        Intent i = new Intent("com.qd.smreader.RepeatNotificationReceiver.RepeatNotification").setPackage(ApplicationInit.appContext.getPackageName());
        i.putExtra("notification_flag", 0);
        PendingIntent sender = PendingIntent.getBroadcast(ApplicationInit.appContext, 0, i,
                PendingIntent.FLAG_CANCEL_CURRENT | PendingIntent.FLAG_IMMUTABLE);
        AlarmManager am = (AlarmManager) ApplicationInit.appContext.getSystemService(Context.ALARM_SERVICE);
        am.cancel(sender);
        ((NotificationManager) ApplicationInit.appContext.getSystemService(Context.NOTIFICATION_SERVICE)).cancel(1236);
    }
}
