package com.qd.smreader.bookread.text.scroll;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.time.Duration;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicInteger;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowSystemClock;

@RunWith(RobolectricTestRunner.class)
public class AutoScrollerTest {

    @Test
    public void itScrollsAStepEachIntervalUntilStopped() throws Exception {
        final CountDownLatch threeTicks = new CountDownLatch(3);
        final AtomicInteger ticks = new AtomicInteger();
        final AtomicInteger lastStep = new AtomicInteger(-1);
        AutoScroller scroller = new AutoScroller() {
            @Override
            public void onScroll(int step) {
                lastStep.set(step);
                ticks.incrementAndGet();
                threeTicks.countDown();
            }
        };
        scroller.resetStep();
        scroller.setInterval(20);
        scroller.start();
        // the scroller's own thread waits on the (test-driven) clock between ticks
        for (int i = 0; i < 200 && !threeTicks.await(10, TimeUnit.MILLISECONDS); i++) {
            ShadowSystemClock.advanceBy(Duration.ofMillis(20));
        }
        assertEquals(0, threeTicks.getCount());
        assertEquals(1, lastStep.get());
        scroller.stop();
        int stoppedAt = ticks.get();
        for (int i = 0; i < 10; i++) {
            ShadowSystemClock.advanceBy(Duration.ofMillis(20));
            Thread.sleep(10);
        }
        assertTrue(ticks.get() <= stoppedAt + 1);
    }
}
