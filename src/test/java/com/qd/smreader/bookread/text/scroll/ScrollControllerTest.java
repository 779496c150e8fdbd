package com.qd.smreader.bookread.text.scroll;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;

import com.qd.smreader.common.AppStartForTests;
import com.qd.smreader.setting.ReaderSettings;

import java.time.Duration;
import java.util.concurrent.atomic.AtomicInteger;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowSystemClock;

@RunWith(RobolectricTestRunner.class)
public class ScrollControllerTest {

    /** Lets the scroller's thread run its ticks, which wait on the (test-driven) clock. */
    private static void runFor(int millis) throws InterruptedException {
        for (int i = 0; i < millis / 10; i++) {
            ShadowSystemClock.advanceBy(Duration.ofMillis(10));
            Thread.sleep(5);
        }
    }

    @Test
    public void autoScrollStepsThePageUntilPausedResumesAndStops() throws Exception {
        AppStartForTests.init();
        ReaderSettings.getInstance().setOptionFlag(true);
        Activity activity = Robolectric.buildActivity(Activity.class).create().get();
        final AtomicInteger steps = new AtomicInteger();
        final AtomicInteger stopped = new AtomicInteger();
        ScrollController scroll = new ScrollController(activity, null);
        scroll.setScrollListener(new ScrollListener() {
            @Override
            public void onPageChanged(int step) {
                steps.incrementAndGet();
            }

            @Override
            public void onRollingStopped() {
                stopped.incrementAndGet();
            }
        });

        scroll.start();
        runFor(1000);
        assertTrue(steps.get() > 1);
        assertEquals(false, ReaderSettings.getInstance().optionFlag);

        scroll.pause();
        assertEquals(2, scroll.getState());
        int paused = steps.get();
        runFor(500);
        assertTrue(steps.get() <= paused + 1);

        scroll.resume();
        runFor(1000);
        assertTrue(steps.get() > paused + 1);

        scroll.stop(false);
        assertEquals(3, scroll.getState());
        assertEquals(1, stopped.get());
        assertEquals(true, ReaderSettings.getInstance().optionFlag);
    }
}
