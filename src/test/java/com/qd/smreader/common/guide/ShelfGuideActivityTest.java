package com.qd.smreader.common.guide;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.os.Looper;
import android.support.v4.view.ViewPager;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.app.handyreader.R;
import com.qd.smreader.bookshelf.usergrade.UserChangePartyActivity;
import com.qd.smreader.common.AppStartForTests;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;

@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
public class ShelfGuideActivityTest {

    private Application app;

    @Before
    public void setUp() {
        app = AppStartForTests.init();
    }

    @Test
    public void theGuideFromAboutShowsTwoPagesClosesOnItsButtonAndIsNotAskedForAgain() {
        assertTrue(GuidePrefs.getInstance().needsCodeGuide());
        ActivityController<ShelfGuideActivity> controller = Robolectric.buildActivity(ShelfGuideActivity.class,
                new Intent(app, ShelfGuideActivity.class).putExtra("tutorials", 1)).setup();
        ShelfGuideActivity guide = controller.get();
        shadowOf(Looper.getMainLooper()).idle();
        ViewPager pager = (ViewPager) guide.findViewById(R.id.guid_view_flow);
        assertEquals(2, pager.getAdapter().getCount());
        assertEquals(1, pager.getCurrentItem());

        guide.findViewById(R.id.go_experience).performClick();
        assertTrue(guide.isFinishing());
        assertNull(shadowOf(app).getNextStartedActivity());
        controller.pause();
        assertFalse(GuidePrefs.getInstance().needsCodeGuide());
    }

    @Test
    public void theGuideOnTheShelfShowsItsPagesWithTheButtonOnScreenWhichOpensThePartyChoice() {
        ActivityController<ShelfGuideActivity> controller = Robolectric.buildActivity(ShelfGuideActivity.class,
                new Intent(app, ShelfGuideActivity.class)).setup();
        shadowOf(Looper.getMainLooper()).idle();
        ShelfGuideActivity guide = controller.get();
        ViewPager pager = (ViewPager) guide.findViewById(R.id.guid_view_flow);
        // each page shows its picture
        for (int page = 0; page < 2; page++) {
            ViewGroup shown = (ViewGroup) ((ViewGroup) pager.getChildAt(page)).getChildAt(0);
            assertTrue(shown.getChildAt(0) instanceof ImageView && shown.getChildAt(0).getHeight() > 0);
        }
        View button = guide.findViewById(R.id.go_experience);
        int[] at = new int[2];
        button.getLocationInWindow(at);
        assertTrue(at[1] >= 0 && at[1] + button.getHeight() <= guide.getWindow().getDecorView().getHeight());

        button.performClick();
        assertTrue(guide.isFinishing());
        assertEquals(UserChangePartyActivity.class.getName(),
                shadowOf(app).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void backIsSwallowedOnlyWhenTheGuideWasNotOpenedAsATutorial() {
        ShelfGuideActivity shown = Robolectric.buildActivity(ShelfGuideActivity.class).setup().get();
        assertTrue(shown.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK)));
        assertFalse(shown.isFinishing());
    }
}
