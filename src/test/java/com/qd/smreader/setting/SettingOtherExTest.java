package com.qd.smreader.setting;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.app.handyreader.R;
import com.qd.smreader.common.AppStartForTests;
import com.qd.smreader.setting.power.PowerSettings;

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
}
