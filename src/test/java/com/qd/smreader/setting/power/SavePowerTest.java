package com.qd.smreader.setting.power;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Activity;

import com.qd.smreader.setting.ReaderSettings;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.Calendar;

@RunWith(RobolectricTestRunner.class)
public class SavePowerTest {

    @Test
    public void savedScheduleTurnsSavingOnAndSetsTheWindowBrightness() {
        ReaderSettings.init(RuntimeEnvironment.getApplication());
        SavePower savePower = SavePower.getInstance();
        assertEquals(SavePower.defaultMode, SavePower.currentMode);
        int hour = Calendar.getInstance().get(Calendar.HOUR_OF_DAY);
        // night covers the present hour
        savePower.setNightStartHour(hour);
        savePower.setNightEndHour((hour + 1) % 24);
        savePower.setModeOneBrightness(51);
        savePower.save();
        assertEquals(SavePower.STATE_ENABLED, SavePower.currentState);
        assertEquals(SavePower.MODE_NIGHT, savePower.getMode());

        Activity activity = Robolectric.buildActivity(Activity.class).create().get();
        SavePower.applyBrightness(activity);
        assertEquals(0.2f, activity.getWindow().getAttributes().screenBrightness, 0.001f);

        savePower.onLowBattery();
        assertEquals(SavePower.MODE_LOW_BATTERY, savePower.getBrightnessMode());
        savePower.onBatteryNormal();
        assertEquals(51, savePower.getNightBrightness());
    }

    @Test
    public void hoursMayRunOverMidnight() {
        assertTrue(SavePower.isWithin(23, 19, 7));
        assertTrue(SavePower.isWithin(3, 19, 7));
        assertFalse(SavePower.isWithin(7, 19, 7));
        assertTrue(SavePower.isWithin(8, 7, 19));
        assertFalse(SavePower.isWithin(19, 7, 19));
    }
}
