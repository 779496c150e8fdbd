package com.qd.smreader.tips;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.view.KeyEvent;
import android.widget.CheckBox;
import android.widget.FrameLayout;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;

/** The start's necessary tip: shown once a run, answered through its listener, turned off for good. */
@RunWith(RobolectricTestRunner.class)
public class TipsTest {
    private final Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
    private final StringBuilder answers = new StringBuilder();
    private final TipKeyListener listener = new TipKeyListener() {
        @Override
        public void onTipShown() {
            answers.append("shown ");
        }

        @Override
        public void onTipDismissed() {
            answers.append("dismissed ");
        }

        @Override
        public void onTipAction(int keyCode) {
            answers.append("key").append(keyCode).append(' ');
        }
    };

    @After
    public void resetRun() {
        TipsManager.getInstance().reset();
    }

    private Tip necessary() {
        return new TipsBuilder(activity).setType(TipsType.NECESSARY).build();
    }

    private AlertDialog showAndGetDialog(Tip tip) {
        tip.show(listener);
        return (AlertDialog) ShadowDialog.getLatestDialog();
    }

    @Test
    public void confirmedTipIsShownOncePerRunAndAgainAfterExit() {
        assertTrue(necessary().hasTips());
        AlertDialog dialog = showAndGetDialog(necessary());
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        ShadowLooper.idleMainLooper();
        assertEquals("shown ", answers.toString());
        assertFalse(necessary().hasTips());
        TipsManager.getInstance().reset();
        assertTrue(necessary().hasTips());
    }

    @Test
    public void refusedTipAndKeysReachTheListener() {
        AlertDialog dialog = showAndGetDialog(necessary());
        dialog.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        dialog.getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
        ShadowLooper.idleMainLooper();
        assertEquals("key4 dismissed ", answers.toString());
    }

    @Test
    public void doNotShowAgainLastsUntilSettingsResetTurnsItOn() {
        AlertDialog dialog = showAndGetDialog(necessary());
        CheckBox noMore = findCheckBox(dialog);
        noMore.setChecked(true);
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        ShadowLooper.idleMainLooper();
        TipsManager.getInstance().reset();
        assertFalse(necessary().hasTips());
        necessary().setVisible(true);
        assertTrue(necessary().hasTips());
    }

    private static CheckBox findCheckBox(AlertDialog dialog) {
        FrameLayout custom = (FrameLayout) dialog.findViewById(android.R.id.custom);
        return (CheckBox) custom.getChildAt(0);
    }
}
