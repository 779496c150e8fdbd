package com.qd.smreader.home;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlarmManager;
import android.app.Application;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Intent;
import android.os.Looper;

import com.app.handyreader.R;
import com.qd.http.okhttp.HttpClient;
import com.sun.net.httpserver.HttpServer;

import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.util.Arrays;
import java.util.Calendar;
import java.util.List;
import java.util.concurrent.atomic.AtomicInteger;

import okhttp3.OkHttpClient;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlarmManager;

/** The home receivers: alarms the home sets fire the sign-in reminder and push messages; the repeat notice shows and is cleared. */
@RunWith(RobolectricTestRunner.class)
public class HomeNotificationsTest {
    private final Application app = RuntimeEnvironment.getApplication();
    private final NotificationManager notifications = app.getSystemService(NotificationManager.class);
    private final ShadowAlarmManager alarms = shadowOf(app.getSystemService(AlarmManager.class));

    private Notification fire(ShadowAlarmManager.ScheduledAlarm alarm, int id) throws Exception {
        // an alarm's broadcast names the app (an action alone reaches no manifest receiver from Android 8 on),
        // and is immutable (Android 12 refuses a pending intent without mutability for the target SDK)
        assertEquals(app.getPackageName(), shadowOf(alarm.operation).getSavedIntent().getPackage());
        assertTrue(shadowOf(alarm.operation).isImmutable());
        alarm.operation.send();
        shadowOf(Looper.getMainLooper()).idle();
        return shadowOf(notifications).getNotification(id);
    }

    @Test
    public void signReminderIsScheduledDaysAheadAndShowsATipOfThatInterval() throws Exception {
        SignNotificationScheduler.scheduleSignNotification(3);
        ShadowAlarmManager.ScheduledAlarm alarm = alarms.getNextScheduledAlarm();
        long days = (alarm.triggerAtTime - System.currentTimeMillis()) / (3600 * 1000L);
        assertTrue(String.valueOf(days), days > 2 * 24 && days < 4 * 24);
        Notification shown = fire(alarm, 1235);
        assertNotNull(shown);
        List<String> tips = Arrays.asList(app.getResources().getStringArray(R.array.sign_3_day_tips));
        assertTrue(tips.contains(shadowOf(shown).getContentText().toString()));

        // signed in today: the reminder stays quiet
        notifications.cancelAll();
        com.qd.netprotocol.NdDataHelper.setLastSignTime(System.currentTimeMillis());
        assertNull(fire(alarm, 1235));
    }

    @Test
    public void repeatNotificationShowsAndIsCleared() {
        app.sendBroadcast(new Intent("com.qd.smreader.RepeatNotificationReceiver.RepeatNotification")
                .setPackage(app.getPackageName()).putExtra("notification_flag", 1));
        shadowOf(Looper.getMainLooper()).idle();
        Notification shown = shadowOf(notifications).getNotification(1236);
        assertEquals(app.getString(R.string.local_notification_text, app.getString(R.string.app_name)),
                shown.tickerText.toString());
        RepeatNotificationHelper.cancelRepeatNotification();
        assertNull(shadowOf(notifications).getNotification(1236));
    }

    @Test
    public void pushAlarmsAtNoonAndNightFetchAndShowTheNewPush() throws Exception {
        HttpServer server = HttpServer.create(new InetSocketAddress("localhost", 0), 0);
        AtomicInteger asked = new AtomicInteger();
        server.createContext("/", exchange -> {
            byte[] xml = ("<root><code>0</code><item><id>7</id><ver>2.0</ver><title>New books</title>"
                    + "<des>Read them now</des><url>http://localhost/app.apk</url></item></root>")
                    .getBytes(StandardCharsets.UTF_8);
            exchange.sendResponseHeaders(200, xml.length);
            try (OutputStream out = exchange.getResponseBody()) {
                out.write(xml);
            }
            asked.incrementAndGet();
        });
        server.start();
        int port = server.getAddress().getPort();
        OkHttpClient appClient = HttpClient.getClient();
        HttpClient.setClient(appClient.newBuilder().addInterceptor(chain -> chain.proceed(chain.request().newBuilder()
                .url(chain.request().url().newBuilder().port(port).build()).build())).build());
        try {
            PushAlarmScheduler.scheduleNotifications();
            List<ShadowAlarmManager.ScheduledAlarm> scheduled = alarms.getScheduledAlarms();
            assertEquals(2, scheduled.size());
            Calendar at = Calendar.getInstance();
            at.setTimeInMillis(scheduled.get(0).triggerAtTime);
            int first = at.get(Calendar.HOUR_OF_DAY);
            at.setTimeInMillis(scheduled.get(1).triggerAtTime);
            assertEquals(34, first + at.get(Calendar.HOUR_OF_DAY));
            assertEquals(AlarmManager.INTERVAL_DAY, scheduled.get(0).interval);

            assertEquals(app.getPackageName(), shadowOf(scheduled.get(0).operation).getSavedIntent().getPackage());
            assertTrue(shadowOf(scheduled.get(1).operation).isImmutable());
            scheduled.get(0).operation.send();
            Notification shown = null;
            for (int i = 0; i < 5000 && shown == null; i++) {
                Thread.sleep(10);
                shadowOf(Looper.getMainLooper()).idle();
                shown = shadowOf(notifications).getNotification(5555 + 7);
            }
            assertNotNull(shown);
            assertEquals("New books", shown.tickerText.toString());

            // the night alarm brings the same push (id and version): nothing new is shown
            notifications.cancelAll();
            scheduled.get(1).operation.send();
            for (int i = 0; i < 5000 && asked.get() < 2; i++) {
                Thread.sleep(10);
                shadowOf(Looper.getMainLooper()).idle();
            }
            Thread.sleep(100);
            shadowOf(Looper.getMainLooper()).idle();
            assertEquals(2, asked.get());
            assertNull(shadowOf(notifications).getNotification(5555 + 7));
        } finally {
            HttpClient.setClient(appClient);
            server.stop(0);
        }
    }
}
