package com.qd.smreader.home;

import static com.qd.smreader.common.ContentServerForTests.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.os.Looper;
import android.view.KeyEvent;

import com.app.handyreader.R;
import com.qd.smreader.common.AppStartForTests;
import com.qd.smreader.common.ContentServerForTests;
import com.qd.smreader.common.guide.GuidePrefs;
import com.qd.smreader.common.guide.ShelfGuideActivity;
import com.qd.smreader.zone.ShowInfoBrowserActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.util.ReflectionHelpers;

/** The novice gift, from a new user's start against the content server stand-in. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class NoviceGiftTest {

    /** The page the app started last since the previous call, or null. */
    private static Intent started(Application app) {
        Intent last = null;
        for (Intent next = shadowOf(app).getNextStartedActivity(); next != null; next = shadowOf(app).getNextStartedActivity()) {
            last = next;
        }
        return last;
    }

    @Test
    public void aUserBackOnTheShelfAFewTimesSeesTheCommunityGuideThenTheGiftOnceAndItsPageOpens() throws Exception {
        try (ContentServerForTests server = new ContentServerForTests()) {
            Application app = RuntimeEnvironment.getApplication();
            server.logIn("reader", "reader123");
            // a new install: the guide shows over the start, and the user passes it
            ReflectionHelpers.setStaticField(GuidePrefs.class, "instance", null);
            ActivityController<ShuCheng> shell = AppStartForTests.startShell();
            Intent guide = started(app);
            assertEquals(ShelfGuideActivity.class.getName(), guide.getComponent().getClassName());
            shell.pause().resume();
            shadowOf((Activity) shell.get()).receiveResult(guide, Activity.RESULT_CANCELED, null);
            waitFor(() -> !app.getSharedPreferences("NOVICE_GIFT", 0).getString("url", "").isEmpty());

            // the user leaves the shelf for another page and comes back, a few times
            Intent gift = null;
            int guideShown = -1;
            for (int back = 0; back < 8; back++) {
                shell.pause().resume();
                shadowOf(Looper.getMainLooper()).idle();
                if (guideShown < 0 && GuidePopHelper.isShown(GuidePopHelper.PopType.shelf_community.toString())) {
                    guideShown = back;
                }
                Intent next = started(app);
                if (next != null) {
                    assertNull("offered twice", gift);
                    assertTrue(guideShown >= 0 && guideShown < back);
                    gift = next;
                }
            }
            assertNotNull("no gift offered", gift);
            assertEquals(NoviceGiftActivity.class.getName(), gift.getComponent().getClassName());

            NoviceGiftActivity page = Robolectric.buildActivity(NoviceGiftActivity.class, gift).setup().get();
            assertTrue(page.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK)));
            page.findViewById(R.id.novice_receive).performClick();
            Intent opened = shadowOf(page).getNextStartedActivity();
            assertEquals(ShowInfoBrowserActivity.class.getName(), opened.getComponent().getClassName());
            assertTrue(opened.getStringExtra("code_visit_url").contains("/gift"));
            shell.pause().stop().destroy();
        }
    }
}
