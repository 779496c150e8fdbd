/*
 * Converts the app's 0–255 brightness levels into a per-window brightness, adjusting the floor and
 * curve per device through DeviceBrightness. It also caches whether the system brightness mode was
 * automatic, so that restoreAutoBrightness can write that mode back later. A restore acts only
 * after a load has seen automatic mode.
 */
package com.qd.smreader.common;

import android.app.Activity;
import android.provider.Settings;
import android.view.WindowManager;

import com.qd.smreader.ApplicationInit;

public final class BrightnessUtils {

    /**
     * Result of the last loadAutoBrightness. It is false before any load, and also when reading
     * the setting failed.
     */
    private static boolean autoBrightnessEnabled;

    public static void loadAutoBrightness() {
        autoBrightnessEnabled = readSystemAutoBrightness();
        com.qd.smreaderlib.util.Logger.debug("-- system auto brightness:" + autoBrightnessEnabled + " --");
    }

    public static void restoreAutoBrightness() {
        // Only the automatic mode is ever written back; a cached false writes nothing. Observers
        // of the brightness-mode setting are notified so the change takes effect. Failures, for
        // example when writing settings is not permitted, are only logged.
        if (autoBrightnessEnabled) {
            final boolean auto = autoBrightnessEnabled;
            try {
                Settings.System.putInt(ApplicationInit.appContext.getContentResolver(), Settings.System.SCREEN_BRIGHTNESS_MODE, auto ? Settings.System.SCREEN_BRIGHTNESS_MODE_AUTOMATIC : Settings.System.SCREEN_BRIGHTNESS_MODE_MANUAL);
                ApplicationInit.appContext.getContentResolver().notifyChange(Settings.System.getUriFor(Settings.System.SCREEN_BRIGHTNESS_MODE), null);
            } catch (Exception e) {
                com.qd.smreaderlib.util.Logger.error(e);
            }
        }
        com.qd.smreaderlib.util.Logger.debug("-- system auto brightness:" + autoBrightnessEnabled + " --");
    }

    private static boolean readSystemAutoBrightness() {
        boolean automatic = false;
        try {
            int mode = Settings.System.getInt(ApplicationInit.appContext.getContentResolver(), Settings.System.SCREEN_BRIGHTNESS_MODE);
            automatic = (mode == Settings.System.SCREEN_BRIGHTNESS_MODE_AUTOMATIC);
        } catch (Exception e) {
            com.qd.smreaderlib.util.Logger.error(e);
        }
        return automatic;
    }

    /**
     * Maps a level to a window brightness fraction. -1 passes through unchanged, meaning the
     * window follows the system brightness. Other values are clamped to 0–255 and divided by 255,
     * so 128 becomes about 0.502.
     */
    private static float toWindowBrightness(int brightness, boolean isCurveBoosted) {
        float screenBrightness;
        if (brightness == -1) {
            screenBrightness = -1;
        } else {
            if (brightness > 255) {
                brightness = 255;
            } else if (brightness < 0) {
                brightness = 0;
            }
            // window的亮度值在0-1.0之间
            screenBrightness = brightness / 255.0F;
            if (DeviceBrightness.getInstance().isBrightnessCurve()) {
                // On listed devices the floor is the device curve value. For example, a floor of
                // 0.01 lifts level 1 (about 0.0039) to 0.01. Boosting then remaps the floored
                // value through applyCurve.
                screenBrightness = screenBrightness < DeviceBrightness.getInstance().getBrightnessCurveValue() ? DeviceBrightness.getInstance().getBrightnessCurveValue() : screenBrightness;
                if (isCurveBoosted) {
                    screenBrightness = DeviceBrightness.getInstance().applyCurve(screenBrightness);
                }
            } else {
                // On other devices the floor is 0.04, so level 5 (about 0.0196) becomes 0.04 and
                // level 0 never makes the window fully dark.
                screenBrightness = screenBrightness < 0.04F ? 0.04F : screenBrightness;
            }
        }
        return screenBrightness;
    }

    public static void setWindowBrightness(Activity activity, int brightness) {
        if (activity != null) {
            try {
                WindowManager.LayoutParams lp = activity.getWindow().getAttributes();
                lp.screenBrightness = toWindowBrightness(brightness, false);
                activity.getWindow().setAttributes(lp);
            } catch (Exception e) {
                com.qd.smreaderlib.util.Logger.error(e);
            }
        }
    }

    /**
     * Same as setWindowBrightness, except that the device curve is applied after the floor.
     */
    public static void setBoostedWindowBrightness(Activity activity, int brightness) {
        if (activity != null) {
            try {
                WindowManager.LayoutParams lp = activity.getWindow().getAttributes();
                lp.screenBrightness = toWindowBrightness(brightness, true);
                activity.getWindow().setAttributes(lp);
            } catch (Exception e) {
                com.qd.smreaderlib.util.Logger.error(e);
            }
        }
    }
}
