package com.welreza.lockview;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;

import com.qd.smreader.base.app.AppContext;

import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class GestureLockTest {

    private static void touch(View view, int action, float x, float y) {
        long now = SystemClock.uptimeMillis();
        view.onTouchEvent(MotionEvent.obtain(now, now, action, x, y, 0));
    }

    @Test
    public void aPatternDrawnOnTheGridIsSavedAndOnlyItUnlocks() {
        AppContext.init(RuntimeEnvironment.getApplication());
        LockPatternView view = new LockPatternView(RuntimeEnvironment.getApplication());
        view.layout(0, 0, 300, 300);
        final List<List<LockPatternView.Cell>> detected = new ArrayList<>();
        view.setOnPatternListener(new LockPatternView.PatternListener() {
            public void onPatternStart() {
            }

            public void onPatternCleared() {
            }

            public void onPatternDetected(List<LockPatternView.Cell> pattern) {
                detected.add(pattern);
            }
        });
        // top-left to top-right passes the top-middle dot, then down to the centre
        touch(view, MotionEvent.ACTION_DOWN, 50, 50);
        touch(view, MotionEvent.ACTION_MOVE, 250, 50);
        touch(view, MotionEvent.ACTION_MOVE, 150, 150);
        touch(view, MotionEvent.ACTION_UP, 150, 150);
        assertEquals(1, detected.size());
        List<LockPatternView.Cell> pattern = detected.get(0);
        assertEquals("0124", GestureLock.patternToString(pattern));

        assertFalse(GestureLock.checkPattern(null, pattern));
        GestureLock.savePattern(pattern);
        assertFalse(GestureLock.checkPattern(null, GestureLock.stringToPattern("012")));
        assertTrue(GestureLock.checkPattern(null, GestureLock.stringToPattern("0124")));
        GestureLock.clear();
        assertFalse(GestureLock.isEnabled());
    }
}
