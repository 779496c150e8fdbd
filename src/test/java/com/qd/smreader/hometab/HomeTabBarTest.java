package com.qd.smreader.hometab;

import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlarmManager;
import android.content.Intent;
import android.os.Looper;
import android.view.KeyEvent;
import android.view.View;
import android.widget.TextView;

import com.qd.smreader.bookshelf.newbookshelf.NewBookshelf;
import com.qd.smreader.common.ContentServerForTests;
import com.qd.smreader.common.view.TabGroup;
import com.qd.smreader.home.ShuCheng;
import com.qd.smreader.zone.BookStoreActivity;

import java.lang.reflect.Proxy;
import java.time.Duration;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

/**
 * The home-tab bar in the launcher's shell: a tab starts its child activity; back twice on the shelf leaves; the
 * community tab's reminder.
 */
@RunWith(RobolectricTestRunner.class)
public class HomeTabBarTest {

    @Test
    public void storeTabStartsTheStoreAndBackTwiceOnTheShelfLeaves() {
        // child activities under the test host: see ShuChengStartTest
        final Object flags = ReflectionHelpers.getStaticField(com.android.sdksandbox.flags.Flags.class, "FEATURE_FLAGS");
        ReflectionHelpers.setStaticField(com.android.sdksandbox.flags.Flags.class, "FEATURE_FLAGS",
                Proxy.newProxyInstance(flags.getClass().getClassLoader(), flags.getClass().getInterfaces(),
                        (proxy, method, args) -> method.getName().equals("sandboxActivitySdkBasedContext")
                                ? Boolean.FALSE : method.invoke(flags, args)));
        Intent launch = RuntimeEnvironment.getApplication().getPackageManager()
                .getLaunchIntentForPackage(RuntimeEnvironment.getApplication().getPackageName());
        ActivityController<ShuCheng> controller = Robolectric.buildActivity(ShuCheng.class, launch).setup();
        ShuCheng shell = controller.get();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(10));

        HomeTabBar bar = (HomeTabBar) ReflectionHelpers.getField(shell, "homeTabProxy");
        bar.selectTab(1);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        Activity store = shell.getLocalActivityManager().getActivity(BookStoreActivity.class.getName());
        assertTrue(store instanceof BookStoreActivity);
        // the store's page shows in the shell's own window
        assertSame(shell.getWindow().getDecorView(), ((BookStoreActivity) store).getRootView().getRootView());
        assertEquals(BookStoreActivity.class.getName(), shell.getLocalActivityManager().getCurrentId());

        // back on the shelf tab, whose page leaves back to the shell
        bar.selectTab(0);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        assertEquals(NewBookshelf.class.getName(), shell.getLocalActivityManager().getCurrentId());

        // the loading layer goes once the splash is over and the shell has paused (its load message)
        controller.pause().resume();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3));
        KeyEvent back = new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK);
        shell.dispatchKeyEvent(back);
        assertFalse(shell.isFinishing());
        shell.dispatchKeyEvent(back);
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(shell.isFinishing());
        // leaving sets the sign-in reminders (1, 3, 7, 15 and 30 days)
        long reminders = shadowOf(shell.getSystemService(AlarmManager.class)).getScheduledAlarms().stream()
                .filter(alarm -> "com.qd.smreader.SignNotificationReceiver.SignNotification"
                        .equals(shadowOf(alarm.operation).getSavedIntent().getAction())).count();
        assertEquals(5, reminders);
    }

    @Test
    public void theCommunityTabCountsTheGuestsUnreadMessagesAndNoRoomIsRefusedAtTheStart() throws Exception {
        try (ContentServerForTests server = new ContentServerForTests()) {
            ShuCheng shell = ContentServerForTests.startApp();
            // the shelf's refresh asks the chat for the unread messages: the rooms' four, none the guest's
            HomeTabBar bar = (HomeTabBar) ReflectionHelpers.getField(shell, "homeTabProxy");
            View community = ((TabGroup) ReflectionHelpers.getField(bar, "tabGroup")).getReminderTabView();
            ContentServerForTests.waitFor(() -> community.findViewWithTag("reminder") != null);
            TextView reminder = (TextView) community.findViewWithTag("reminder");
            assertEquals("4", reminder.getText().toString());
            assertTrue(reminder.isShown());
            assertFalse(ShadowToast.showedToast("聊天室不存在"));
        }
    }
}
