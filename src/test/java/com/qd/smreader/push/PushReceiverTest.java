package com.qd.smreader.push;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;

import com.qd.smreader.common.AppStartForTests;
import com.qd.smreader.home.ShuCheng;
import com.qd.smreader.zone.ShowInfoBrowserActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class PushReceiverTest {

    @Test
    public void aClickedPushOpensTheShellThenItsLinkInTheBrowser() {
        Application app = AppStartForTests.init();
        ShuCheng.instance = null;
        Intent push = new Intent().putExtra("push_type", 1)
                .putExtra("push_custom_content", "{\"aps_args\":\"http://localhost/book?id=7\"}");
        new PushReceiver().onReceive(app, push);

        Intent shell = shadowOf(app).getNextStartedActivity();
        assertEquals(ShuCheng.class.getName(), shell.getComponent().getClassName());
        assertEquals(1, shell.getIntExtra("push_type", -1));

        PushDispatchActivity dispatch = Robolectric.buildActivity(PushDispatchActivity.class,
                new Intent(app, PushDispatchActivity.class).putExtras(shell)).setup().get();
        Intent browser = shadowOf(dispatch).getNextStartedActivity();
        assertEquals(ShowInfoBrowserActivity.class.getName(), browser.getComponent().getClassName());
        assertTrue(browser.getStringExtra("code_visit_url").startsWith("http://localhost/book?id=7"));
        assertTrue(dispatch.isFinishing());
    }

    @Test
    public void aRegistrationIsKeptOnlyWithAllThreeIds() {
        Application app = AppStartForTests.init();
        new PushReceiver().onReceive(app, new Intent().putExtra("push_type", 0)
                .putExtra("push_app_id", "a").putExtra("push_user_id", "u"));
        assertEquals("", PushBindInfo.getPushBindInfo());

        new PushReceiver().onReceive(app, new Intent().putExtra("push_type", 0)
                .putExtra("push_app_id", "a").putExtra("push_user_id", "u").putExtra("push_channel_id", "c"));
        assertEquals("&pushAppId=a&pushUserId=u&pushChannelId=c", PushBindInfo.getPushBindInfo());
    }
}
