package com.welreza.lockview;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.qd.smreader.common.AppStartForTests;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class CreateGesturePasswordActivityTest {

    @Test
    public void aPatternDrawnTwiceBecomesTheLockAndAMismatchStartsOver() {
        AppStartForTests.init();
        GestureLock.clear();
        CreateGesturePasswordActivity page = Robolectric.buildActivity(CreateGesturePasswordActivity.class).setup().get();

        page.patternListener.onPatternDetected(GestureLock.stringToPattern("01"));
        assertEquals(CreateGesturePasswordActivity.Stage.ChoiceTooShort, page.uiStage);
        page.patternListener.onPatternDetected(GestureLock.stringToPattern("0124"));
        assertEquals(CreateGesturePasswordActivity.Stage.NeedToConfirm, page.uiStage);
        page.patternListener.onPatternDetected(GestureLock.stringToPattern("0125"));
        assertEquals(CreateGesturePasswordActivity.Stage.WrongIntroduction, page.uiStage);
        assertFalse(page.isFinishing());

        page.patternListener.onPatternDetected(GestureLock.stringToPattern("3678"));
        page.patternListener.onPatternDetected(GestureLock.stringToPattern("3678"));
        assertTrue(page.isFinishing());
        assertTrue(GestureLock.checkPattern(page, GestureLock.stringToPattern("3678")));
        assertFalse(GestureLock.checkPattern(page, GestureLock.stringToPattern("0124")));
    }
}
