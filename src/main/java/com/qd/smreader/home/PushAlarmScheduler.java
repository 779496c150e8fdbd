/*
 * Resets the push-reminder broadcast alarms and schedules two daily ones. It first cancels the
 * one-shot alarm whose broadcast carries push_notification_flag 0 under request code 0 and clears
 * notification 5555. It then registers repeating RTC_WAKEUP broadcasts with flag 1 at the next
 * 12:00 and the next 22:00, each repeating every 86,400,000 ms.
 */
package com.qd.smreader.home;

import android.app.AlarmManager;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;

import com.qd.smreader.ApplicationInit;

import java.util.Calendar;

/**
 * 推送消息提醒
 * */
public final class PushAlarmScheduler
{
    public static void scheduleNotifications()
    {
        Intent intent = new Intent("com.qd.smreader.PushAppNotificationReceiver.PushAppNotification").setPackage(ApplicationInit.appContext.getPackageName());
        intent.putExtra("push_notification_flag", 0);
        PendingIntent pi = PendingIntent.getBroadcast(ApplicationInit.appContext, 0, intent,
                PendingIntent.FLAG_ONE_SHOT | PendingIntent.FLAG_IMMUTABLE);
        AlarmManager alarm = (AlarmManager)ApplicationInit.appContext.getSystemService(Context.ALARM_SERVICE);
        // PendingIntent matching ignores extras, so this cancel also drops an earlier noon alarm
        // registered under request code 0.
        alarm.cancel(pi);

        pi = PendingIntent.getBroadcast(ApplicationInit.appContext, 0, intent, PendingIntent.FLAG_ONE_SHOT | PendingIntent.FLAG_IMMUTABLE);
        alarm.cancel(pi);
        NotificationManager manager = (NotificationManager)ApplicationInit.appContext
                .getSystemService(Context.NOTIFICATION_SERVICE);

        manager.cancel(5555);
        Intent dailyIntent = new Intent("com.qd.smreader.PushAppNotificationReceiver.PushAppNotification").setPackage(ApplicationInit.appContext.getPackageName());
        dailyIntent.putExtra("push_notification_flag", 1);
        // FLAG_UPDATE_CURRENT rewrites the extra to 1. The night alarm needs request code 1 to
        // stay separate from this one. Setting an alarm with an equal PendingIntent replaces the
        // earlier one, so repeated calls don't stack alarms.
        PendingIntent noonIntent = PendingIntent.getBroadcast(ApplicationInit.appContext, 0, dailyIntent,
                PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE);
        alarm.setRepeating(AlarmManager.RTC_WAKEUP, getMillisOfHour(12), 24 * 3600 * 1000, noonIntent);

        PendingIntent nightIntent = PendingIntent.getBroadcast(ApplicationInit.appContext, 1, dailyIntent,
                PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE);
        alarm.setRepeating(AlarmManager.RTC_WAKEUP, getMillisOfHour(22), 24 * 3600 * 1000, nightIntent);
    }

    /**
     * 返回具体某小时的毫秒数
     */
    private static long getMillisOfHour(int hour)
    {
        // Today's date at the given hour with minutes, seconds and millis zeroed; if that time is
        // already past, e.g. 12:00 when called at 15:00, the next day is used.
        Calendar c = Calendar.getInstance();
        c.set(Calendar.HOUR_OF_DAY, hour);
        c.set(Calendar.SECOND, 0);
        c.set(Calendar.MINUTE, 0);
        c.set(Calendar.MILLISECOND, 0);
        // The test is <=, so a call at exactly 12:00:00.000 also schedules tomorrow; adding a day
        // rolls over month ends, e.g. the 31st becomes the 1st.
        if (c.getTimeInMillis() <= System.currentTimeMillis())
        {
            c.add(Calendar.DAY_OF_MONTH, 1);
        }

        return c.getTimeInMillis();
    }

}
