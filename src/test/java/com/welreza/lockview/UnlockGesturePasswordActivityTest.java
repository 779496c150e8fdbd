package com.welreza.lockview;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.qd.smreader.common.AppStartForTests;
import com.qd.smreader.setting.ReaderSettings;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class UnlockGesturePasswordActivityTest {
    private UnlockGesturePasswordActivity page;

    @Before
    public void start() {
        AppStartForTests.init();
        GestureLock.savePattern(GestureLock.stringToPattern("0124"));
        page = Robolectric.buildActivity(UnlockGesturePasswordActivity.class).setup().get();
    }

    @Test
    public void aWrongPatternCountsDownAndTheSavedOneUnlocks() {
        page.patternListener.onPatternDetected(GestureLock.stringToPattern("036"));
        assertFalse(page.isFinishing());
        assertEquals(1, ReaderSettings.getInstance().getGestureFailCount());
        assertTrue(page.statusText.getText().toString().contains("4"));

        page.patternListener.onPatternDetected(GestureLock.stringToPattern("0124"));
        assertTrue(page.isFinishing());
        assertEquals(0, ReaderSettings.getInstance().getGestureFailCount());
    }

    @Test
    public void fiveWrongPatternsLockTheGridAndKeepTheLockTime() {
        for (int i = 0; i < 5; i++) {
            page.patternListener.onPatternDetected(GestureLock.stringToPattern("036"));
        }
        assertFalse(page.patternView.isEnabled());
        assertFalse(ReaderSettings.getInstance().getGestureLockTime().isEmpty());
        assertFalse(page.isFinishing());
    }
}
