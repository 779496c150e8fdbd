/*
 * Schedules and cancels sign-in reminder broadcasts through AlarmManager. Both methods build the
 * same broadcast intent and use the day interval as the PendingIntent request code. A cancel with
 * the same interval therefore finds the alarm set for it, and alarms for different intervals stay
 * separate. The flag extra (1 set, 0 cancel) does not affect PendingIntent matching, since extras
 * are ignored there.
 */
package com.qd.smreader.home;

import android.app.AlarmManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.util.Log;

import com.qd.smreader.ApplicationInit;

import java.util.Calendar;
import java.util.Date;

/**
 * 签到通知定时管理工具
 *
 */
public final class SignNotificationScheduler {

    /**
     * 当前时间处于8点到23点半之间的，直接在当前时间上增加间隔天数后通知；
     * 早于8点的，在间隔天数后的8点通知；
     * 晚于23点半的，在间隔天数后的23点半通知。
     *
     * @param intervalDayNum
     */
    public static void scheduleSignNotification(int intervalDayNum) {
        Context context = ApplicationInit.appContext;
        int flag = 1; //1 设置，0 取消
        Intent intent = new Intent("com.qd.smreader.SignNotificationReceiver.SignNotification").setPackage(ApplicationInit.appContext.getPackageName());
        intent.putExtra("sign_notification_flag", flag);
        intent.putExtra("sign_notification_day_interval", intervalDayNum);

        // Each interval value keys its own PendingIntent, so scheduling the same interval again
        // replaces the earlier alarm.
        int reqCode = intervalDayNum;
        PendingIntent pendingIntent = PendingIntent.getBroadcast(context, reqCode, intent, PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE);

        long now = System.currentTimeMillis();
        Calendar calendar = Calendar.getInstance();
        calendar.setTimeInMillis(now);

        //计算当天的通知时间范围
        Date c = new Date(now);
        // The Date getters and constructor used here work in local time, so the 8:00 to 23:30
        // window is the local day's window.
        int year = c.getYear();
        int month = c.getMonth();
        int date = c.getDate();

        // Inside the window the time of day is kept: 14:05 with interval 3 fires at 14:05 three
        // days later.
        Date startNotifyTime = new Date(year, month, date, 8, 0, 0);
        Date endNotifyTime = new Date(year, month, date, 23, 30, 0);
        //当前时间不在8点到23点30之间
        if (c.before(startNotifyTime) || c.after(endNotifyTime)) {
            //根据当前时间判断是早上8点之前，还是晚上23点半之后，再增加间隔天数
            int hourOfDay = calendar.get(Calendar.HOUR_OF_DAY);
            calendar.add(Calendar.DAY_OF_MONTH, intervalDayNum);
            // Outside the window an hour above 8 can only be 23 (after 23:30), which pins the
            // reminder to 23:30, while hours 0 to 7 pin it to 8:00. Example: 06:15 with interval 2
            // fires at 08:00 two days later, and 23:45 with interval 1 fires at 23:30 the next
            // day.
            if (hourOfDay > 8) {
                calendar.set(Calendar.HOUR_OF_DAY, 23);
                calendar.set(Calendar.MINUTE, 30);
                calendar.set(Calendar.SECOND, 0);
            } else {
                calendar.set(Calendar.HOUR_OF_DAY, 8);
                calendar.set(Calendar.MINUTE, 0);
                calendar.set(Calendar.SECOND, 0);
            }
        } else {
            //处于这段时间范围内，则直接增加间隔天数
            calendar.add(Calendar.DAY_OF_MONTH, intervalDayNum);
        }

        // Absolute trigger time in epoch milliseconds, as RTC_WAKEUP expects.
        long interval = calendar.getTimeInMillis();

        AlarmManager alarmManager = (AlarmManager) context.getSystemService(Context.ALARM_SERVICE);
        alarmManager.set(AlarmManager.RTC_WAKEUP, interval, pendingIntent);

        Log.i("SignNotification", "set: " + new Date(interval).toString());
    }


    /**
     * Cancels only the alarm scheduled with the same intervalDayNum; alarms for other intervals
     * remain.
     */
    public static void cancelSignNotification(int intervalDayNum) {
        Context context = ApplicationInit.appContext;
        int flag = 0; //1 设置，0 取消
        Intent intent = new Intent("com.qd.smreader.SignNotificationReceiver.SignNotification").setPackage(ApplicationInit.appContext.getPackageName());
        intent.putExtra("sign_notification_flag", flag);
        intent.putExtra("sign_notification_day_interval", intervalDayNum);

        int reqCode = intervalDayNum;
        //以相同的请求码构造PendingIntent，用于取消已设置的通知
        PendingIntent pendingIntent = PendingIntent.getBroadcast(context, reqCode, intent, PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE);

        AlarmManager alarmManager = (AlarmManager) context.getSystemService(Context.ALARM_SERVICE);
        alarmManager.cancel(pendingIntent);

        Log.i("SignNotification", "cancel: intervalDayNum-->" + intervalDayNum);
    }
}
