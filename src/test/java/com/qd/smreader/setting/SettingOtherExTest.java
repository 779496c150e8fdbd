package com.qd.smreader.setting;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.graphics.drawable.ColorDrawable;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.app.handyreader.R;
import com.qd.smreader.common.AppStartForTests;
import com.qd.smreader.common.ContentServerForTests;
import com.qd.smreader.home.ShuCheng;
import com.qd.smreader.setting.power.PowerSettings;
import com.qd.smreader.skin.SkinSettings;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

@RunWith(RobolectricTestRunner.class)
public class SettingOtherExTest {

    @Test
    public void switchesOfTheScreenAreKeptAndShownAgain() {
        AppStartForTests.init();
        SettingOtherEx screen = Robolectric.buildActivity(SettingOtherEx.class).setup().get();
        assertFalse(screen.alwaysTurnNextCheck.isSelected());
        screen.findViewById(R.id.panel_always_turn_next).performClick();
        screen.findViewById(R.id.panel_keep_screen_on).performClick();
        assertTrue(ReaderSettings.getInstance().isAlwaysTurnNext());
        assertEquals(0, PowerSettings.getKeepScreenOn());

        SettingOtherEx again = Robolectric.buildActivity(SettingOtherEx.class).setup().get();
        assertTrue(again.alwaysTurnNextCheck.isSelected());
        assertFalse(again.keepScreenOnCheck.isSelected());
    }

    private static int background(View view) {
        return ((ColorDrawable) view.getBackground()).getColor();
    }

    private static void waitForSkin(String path) throws InterruptedException {
        for (int i = 0; i < 3000 && !SkinSettings.getCustomSkinPath().contains(path); i++) {
            Thread.sleep(10);
            shadowOf(Looper.getMainLooper()).idle();
        }
    }

    @Test
    public void nightModeTurnsTheScreenDarkAndBack() throws Exception {
        AppStartForTests.init();
        SettingOtherEx screen = Robolectric.buildActivity(SettingOtherEx.class).setup().get();
        View page = ((ViewGroup) screen.findViewById(android.R.id.content)).getChildAt(0);
        TextView label = (TextView) ((ViewGroup) screen.findViewById(R.id.theme_change)).getChildAt(0);
        assertEquals(0xfff5f5f5, background(page));
        assertEquals(0xff333333, label.getCurrentTextColor());

        screen.findViewById(R.id.check_theme_change).performClick();
        waitForSkin("smreader_night");
        assertEquals(0xff1e1e1e, background(page));
        assertEquals(0xff90a5b0, label.getCurrentTextColor());
        // a screen opened in night mode is dark from the start
        SettingOtherEx again = Robolectric.buildActivity(SettingOtherEx.class).setup().get();
        assertEquals(0xff1e1e1e, background(((ViewGroup) again.findViewById(android.R.id.content)).getChildAt(0)));

        screen.findViewById(R.id.check_theme_change).performClick();
        waitForSkin("default");
        assertEquals(0xfff5f5f5, background(page));
        assertEquals(0xff333333, label.getCurrentTextColor());
    }

    @Test
    public void theRemindersDialogNamesEachCheckAndEachTurnsItsReminderOffAndOn() throws Exception {
        AppStartForTests.init();
        ShuCheng shell = AppStartForTests.startShell().get();
        shell.getCurrentActivity().findViewById(R.id.bookshelf_person_btn).performClick();
        shell.findViewById(R.id.recommend_list).findViewById(R.id.btn_setting).performClick();
        SettingEx settings = ContentServerForTests.open(SettingEx.class);
        ContentServerForTests.tap(settings.getWindow().getDecorView(), "消息提醒");
        View reminders = ShadowDialog.getLatestDialog().getWindow().getDecorView();
        ReaderSettings stored = ReaderSettings.getInstance();
        String[] labels = {"私信提醒", "签到提醒"};
        int[] checks = {R.id.checkbox_private_chat_alarm, R.id.checkbox_sign_alarm};
        for (int i = 0; i < 2; i++) {
            View label = ContentServerForTests.shown(reminders, labels[i]);
            // the label stands in the row of its check
            assertTrue(label != null && label.getParent() == reminders.findViewById(checks[i]).getParent());
            for (boolean on : new boolean[] {false, true}) {
                ContentServerForTests.tap(reminders, labels[i]);
                if (!on) {
                    // switching off is asked first
                    ShadowDialog.getLatestDialog().findViewById(R.id.button1).performClick();
                    shadowOf(Looper.getMainLooper()).idle();
                }
                assertEquals(on, i == 0 ? stored.isPrivateChatAlarmOn() : stored.isSignAlarmOn());
                assertEquals(on, reminders.findViewById(checks[i]).isSelected());
            }
        }
    }
}
