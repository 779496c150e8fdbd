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
import com.qd.smreader.setting.power.PowerSettings;
import com.qd.smreader.skin.SkinSettings;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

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
}
