package com.qd.smreader.home;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlarmManager;
import android.app.Application;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.os.Looper;

import com.qd.smreader.common.AppStartForTests;
import com.qd.smreader.common.ContentServerForTests;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowPausedAsyncTask;

@RunWith(RobolectricTestRunner.class)
public class PushMessageTaskTest {

    @Test
    public void twoPushAlarmsTheSecondWithNothingNewShowOneNotification() throws Exception {
        AppStartForTests.init();
        Application app = RuntimeEnvironment.getApplication();
        try (ContentServerForTests server = new ContentServerForTests()) {
            ContentServerForTests.startApp();
            // the alarm that the start sets
            PendingIntent alarm = shadowOf(app.getSystemService(AlarmManager.class)).getScheduledAlarms().stream()
                    .map(scheduled -> scheduled.operation)
                    .filter(operation -> "com.qd.smreader.PushNotificationReceiver.PushNotification"
                            .equals(shadowOf(operation).getSavedIntent().getAction()))
                    .findFirst().get();
            // the push task's work runs as its alarm's broadcast is taken, so that each alarm ends before the next
            ShadowPausedAsyncTask.overrideExecutor(Runnable::run);
            for (int i = 0; i < 2; i++) {
                alarm.send();
                shadowOf(Looper.getMainLooper()).idle();
            }
            NotificationManager notifications = app.getSystemService(NotificationManager.class);
            assertEquals(1, shadowOf(notifications).size());
            // the newest book of the server's catalog
            assertEquals("新书上架：《山月记事》",
                    shadowOf(shadowOf(notifications).getAllNotifications().get(0)).getContentTitle());
        }
    }
}
