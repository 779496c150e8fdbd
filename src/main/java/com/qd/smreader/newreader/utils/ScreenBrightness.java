/*
 * Reads the system screen brightness and sets the brightness of a single activity's window,
 * leaving the system setting unchanged.
 */
package com.qd.smreader.newreader.utils;

import android.app.Activity;
import android.content.ContentResolver;
import android.provider.Settings;
import android.view.WindowManager;

public final class ScreenBrightness {
    public static int getBrightness(Activity act) {
        int nowBrightnessValue = 0;
        ContentResolver resolver = act.getContentResolver();
        try {
            // Returns 0 when the setting cannot be read.
            nowBrightnessValue = android.provider.Settings.System.getInt(
                    resolver, Settings.System.SCREEN_BRIGHTNESS);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return nowBrightnessValue;
    }

    public static void setBrightness(Activity act, int brightness) {
        WindowManager.LayoutParams lp = act.getWindow().getAttributes();
        // Scales a 0–255 value to the window's 0.0–1.0 range: 255 gives 1.0 and 128 gives about
        // 0.5.
        lp.screenBrightness = Float.valueOf(brightness) * (1.0f / 255.0f);

        act.getWindow().setAttributes(lp);
    }
}
