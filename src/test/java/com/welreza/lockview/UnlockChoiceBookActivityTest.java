package com.welreza.lockview;

import static com.qd.smreader.common.ContentServerForTests.shown;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.widget.TextView;

import com.app.handyreader.R;
import com.qd.smreader.common.AppStartForTests;
import com.qd.smreader.common.widget.dialog.BaseAlertDialog;
import com.qd.smreader.setting.ReaderSettings;
import com.qd.smreader.setting.SettingOtherEx;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

@RunWith(RobolectricTestRunner.class)
public class UnlockChoiceBookActivityTest {

    @Test
    public void forgettingThePatternOpensTheBookChoiceAndTheRightChoicePassesTheLock() {
        AppStartForTests.init();
        GestureLock.savePattern(GestureLock.stringToPattern("0124"));
        UnlockGesturePasswordActivity unlock = Robolectric.buildActivity(UnlockGesturePasswordActivity.class).setup().get();
        unlock.forgetText.performClick();
        Intent next = shadowOf(unlock).getNextStartedActivity();
        assertEquals(UnlockChoiceBookActivity.class.getName(), next.getComponent().getClassName());

        UnlockChoiceBookActivity choice = Robolectric.buildActivity(UnlockChoiceBookActivity.class, next).setup().get();
        // with no collected books only the "my shelf is empty" item is right
        assertEquals(0, choice.adapter.getFeaturedCount());
        assertEquals(15, choice.adapter.getItems().size());
        choice.adapter.getItems().get(3).selected = true;
        choice.completeButton.performClick();
        assertFalse(choice.isFinishing());
        assertFalse(ReaderSettings.getInstance().getChoiceLockTime().isEmpty());

        choice.adapter.getItems().get(3).selected = false;
        choice.adapter.getItems().get(0).selected = true;
        choice.completeButton.performClick();
        assertTrue(choice.isFinishing());
        assertTrue(ReaderSettings.getInstance().getChoiceLockTime().isEmpty());
        assertTrue(GestureLock.hasPattern());
    }

    /** A new run of the app (the lock is not passed yet): the page it starts first, if any. */
    private static Intent startApp() {
        ReflectionHelpers.setStaticField(GestureLock.class, "passed", false);
        return shadowOf((Activity) AppStartForTests.startShell().get()).getNextStartedActivity();
    }

    @Test
    public void destroyingThePasswordTurnsTheLockOff() {
        AppStartForTests.init();
        GestureLock.savePattern(GestureLock.stringToPattern("0124"));
        UnlockGesturePasswordActivity unlock = Robolectric.buildActivity(UnlockGesturePasswordActivity.class, startApp())
                .setup().get();
        unlock.forgetText.performClick();
        UnlockChoiceBookActivity choice = Robolectric.buildActivity(UnlockChoiceBookActivity.class,
                shadowOf(unlock).getNextStartedActivity()).setup().get();
        choice.adapter.getItems().get(3).selected = true;
        choice.completeButton.performClick();
        assertTrue(choice.destroyText.isShown());
        choice.destroyText.performClick();
        BaseAlertDialog dialog = (BaseAlertDialog) ShadowDialog.getLatestDialog();
        assertEquals("清除密码", ((TextView) dialog.findViewById(R.id.button1)).getText().toString());
        dialog.findViewById(R.id.button1).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("手势密码已清除", ShadowToast.getTextOfLatestToast());
        assertTrue(choice.isFinishing());

        assertFalse(Robolectric.buildActivity(SettingOtherEx.class).setup().get()
                .findViewById(R.id.check_gesturepassward).isSelected());
        Intent next = startApp();
        assertTrue(next == null || !UnlockGesturePasswordActivity.class.getName().equals(next.getComponent().getClassName()));
    }

    @Test
    public void aWrongChoiceSaysTheMinutesToWait() {
        AppStartForTests.init();
        GestureLock.savePattern(GestureLock.stringToPattern("0124"));
        UnlockGesturePasswordActivity unlock = Robolectric.buildActivity(UnlockGesturePasswordActivity.class).setup().get();
        unlock.forgetText.performClick();
        UnlockChoiceBookActivity choice = Robolectric.buildActivity(UnlockChoiceBookActivity.class,
                shadowOf(unlock).getNextStartedActivity()).setup().get();
        choice.adapter.getItems().get(3).selected = true;
        choice.completeButton.performClick();
        assertEquals("选择错误，请5分钟后重试", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void theDestroyLinkReadsItsNameAndShowsOnlyAfterAWrongChoice() {
        AppStartForTests.init();
        GestureLock.savePattern(GestureLock.stringToPattern("0124"));
        UnlockGesturePasswordActivity unlock = Robolectric.buildActivity(UnlockGesturePasswordActivity.class, startApp())
                .setup().get();
        unlock.forgetText.performClick();
        UnlockChoiceBookActivity choice = Robolectric.buildActivity(UnlockChoiceBookActivity.class,
                shadowOf(unlock).getNextStartedActivity()).setup().get();
        assertFalse(choice.destroyText.isShown());
        choice.adapter.getItems().get(3).selected = true;
        choice.completeButton.performClick();
        assertNotNull(shown(choice.getWindow().getDecorView(), "销毁密码"));
    }
}
