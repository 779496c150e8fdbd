package com.qd.smreader.home;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlarmManager;
import android.app.Notification;
import android.app.Application;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.os.Looper;

import com.qd.netprotocol.NdPushData;
import com.qd.netprotocol.NdStyleFormDataTest.Packet;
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

    @Test
    public void aPushWithAnAddressIsNotifiedToo() {
        AppStartForTests.init();
        Application app = RuntimeEnvironment.getApplication();
        NdPushData data = new NdPushData(Packet.reply(new Packet().i(1).record(new Packet().i(7).i(0)
                .s("新书上架").s("http://localhost/book/7").s("简介").i(3600))));
        new PushMessageTask(app).onPostExecute(data);
        // tapping it opens the address
        Notification shown = shadowOf(app.getSystemService(NotificationManager.class)).getAllNotifications().get(0);
        assertEquals("http://localhost/book/7", shadowOf(shown.contentIntent).getSavedIntent().getStringExtra("intent_url"));
    }
}
