package com.app.handyreader.wxapi;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.net.Uri;

import com.qd.smreader.home.ShuCheng;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class WXURLActivityTest {

    @Test
    public void aLinkOpenedFromWeChatIsHandedToTheShellWithItsAddress() {
        Uri link = Uri.parse("handyreader://book?id=7");
        WXURLActivity entry = Robolectric.buildActivity(WXURLActivity.class,
                new Intent(Intent.ACTION_VIEW, link)).create().get();

        Intent started = shadowOf(entry).getNextStartedActivity();
        assertEquals(ShuCheng.class.getName(), started.getComponent().getClassName());
        assertEquals(link, started.getData());
        assertTrue(entry.isFinishing());
    }
}
