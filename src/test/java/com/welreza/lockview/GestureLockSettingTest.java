package com.welreza.lockview;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;

import com.app.handyreader.R;
import com.qd.smreader.bookshelf.newbookshelf.NewBookshelf;
import com.qd.smreader.common.AppStartForTests;
import com.qd.smreader.home.ShuCheng;
import com.qd.smreader.setting.SettingOtherEx;

import java.time.Duration;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.util.ReflectionHelpers;

/** The gesture lock from settings: set, asked for at the next start, a wrong pattern refused, then turned off. */
@RunWith(RobolectricTestRunner.class)
public class GestureLockSettingTest {

    /** A new run of the app: the lock is not passed yet. */
    private static ShuCheng startShell() {
        ReflectionHelpers.setStaticField(GestureLock.class, "passed", false);
        return AppStartForTests.startShell().get();
    }

    @Test
    public void theLockIsSetAskedForAtTheNextStartAndTurnedOff() {
        AppStartForTests.init();
        GestureLock.clear();
        ActivityController<SettingOtherEx> settings = Robolectric.buildActivity(SettingOtherEx.class).setup();
        assertFalse(settings.get().findViewById(R.id.check_gesturepassward).isSelected());
        settings.get().findViewById(R.id.gesturepassward).performClick();
        Intent create = shadowOf(settings.get()).getNextStartedActivity();
        assertEquals(CreateGesturePasswordActivity.class.getName(), create.getComponent().getClassName());
        CreateGesturePasswordActivity setLock = Robolectric.buildActivity(CreateGesturePasswordActivity.class, create).setup().get();
        setLock.patternListener.onPatternDetected(GestureLock.stringToPattern("0124"));
        setLock.patternListener.onPatternDetected(GestureLock.stringToPattern("0124"));
        assertTrue(setLock.isFinishing());
        settings.pause().resume();
        assertTrue(settings.get().findViewById(R.id.check_gesturepassward).isSelected());

        ShuCheng shell = startShell();
        Intent ask = shadowOf((Activity) shell).getNextStartedActivity();
        assertEquals(UnlockGesturePasswordActivity.class.getName(), ask.getComponent().getClassName());
        assertNull(shell.getLocalActivityManager().getActivity(NewBookshelf.class.getName()));
        UnlockGesturePasswordActivity unlock = Robolectric.buildActivity(UnlockGesturePasswordActivity.class, ask).setup().get();
        assertEquals("请绘制解锁图案", unlock.statusText.getText().toString());
        unlock.patternListener.onPatternDetected(GestureLock.stringToPattern("036"));
        assertFalse(unlock.isFinishing());
        unlock.patternListener.onPatternDetected(GestureLock.stringToPattern("0124"));
        assertTrue(unlock.isFinishing());
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(10));
        assertNotNull(shell.getLocalActivityManager().getActivity(NewBookshelf.class.getName()));

        settings.get().findViewById(R.id.check_gesturepassward).performClick();
        assertFalse(settings.get().findViewById(R.id.check_gesturepassward).isSelected());
        assertFalse(GestureLock.hasPattern());
        shell = startShell();
        Intent next = shadowOf((Activity) shell).getNextStartedActivity();
        assertTrue(next == null || !UnlockGesturePasswordActivity.class.getName().equals(next.getComponent().getClassName()));
    }
}
