package com.qd.smreader.setting.power;

import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;
import android.provider.Settings;
import android.view.WindowManager;

import com.qd.smreader.setting.ReaderSettings;

import java.util.Calendar;

/**
 * Power saving: a brightness for the day hours, one for the night hours and one while the
 * battery is low, kept in the "setting" preferences. Saving is on once such a setting was saved;
 * the default mode leaves the brightness to the system.
 */
public class SavePower {

    public static final int STATE_DISABLED = 0;
    public static final int STATE_ENABLED = 1;
    public static final int defaultMode = 0;
    public static final int savingMode = 1;
    /** The brightness modes: 0 by day, 1 by night, 3 while the battery is low. */
    public static final int MODE_DAY = 0;
    public static final int MODE_NIGHT = 1;
    public static final int MODE_LOW_BATTERY = 3;

    public static int currentState = STATE_DISABLED;
    public static int currentMode = defaultMode;

    private static SavePower instance;
    private static SavePower defaultInstance;

    private final SharedPreferences prefs;
    private int dayStartHour;
    private int dayEndHour;
    private int nightStartHour;
    private int nightEndHour;
    private int dayBrightness;
    private int nightBrightness;
    private int lowBatteryBrightness;
    private int customBrightness;
    private boolean wirelessConnect;
    private boolean lowBattery;

    public static synchronized SavePower getInstance() {
        if (instance == null) {
            instance = new SavePower(ReaderSettings.getContext().getSharedPreferences("setting", Context.MODE_PRIVATE));
            instance.updateSwitchState();
        }
        return instance;
    }

    /** The values of the default mode: the system's brightness, kept in memory only. */
    public static synchronized SavePower getDefault() {
        if (defaultInstance == null) {
            defaultInstance = new SavePower(null);
        }
        return defaultInstance;
    }

    private SavePower(SharedPreferences prefs) {
        this.prefs = prefs;
        dayStartHour = read("power_day_start", 7);
        dayEndHour = read("power_day_end", 19);
        nightStartHour = read("power_night_start", 19);
        nightEndHour = read("power_night_end", 7);
        dayBrightness = read("power_day_brightness", 160);
        nightBrightness = read("power_night_brightness", 60);
        lowBatteryBrightness = read("power_low_battery_brightness", 30);
        customBrightness = dayBrightness;
        wirelessConnect = prefs != null && prefs.getBoolean("power_wireless", false);
    }

    private int read(String key, int def) {
        return prefs == null ? def : prefs.getInt(key, def);
    }

    /** Writes the values and turns saving on. */
    public void save() {
        if (prefs == null) {
            return;
        }
        prefs.edit().putInt("power_day_start", dayStartHour).putInt("power_day_end", dayEndHour)
                .putInt("power_night_start", nightStartHour).putInt("power_night_end", nightEndHour)
                .putInt("power_day_brightness", dayBrightness).putInt("power_night_brightness", nightBrightness)
                .putInt("power_low_battery_brightness", lowBatteryBrightness)
                .putBoolean("power_wireless", wirelessConnect).putBoolean("power_saving", true).apply();
        currentState = STATE_ENABLED;
        currentMode = savingMode;
    }

    /** Saving is on when it was saved once. */
    public void updateSwitchState() {
        boolean on = prefs != null && prefs.getBoolean("power_saving", false);
        currentState = on ? STATE_ENABLED : STATE_DISABLED;
        currentMode = on ? savingMode : defaultMode;
    }

    public void restoreBrightness() {
        updateSwitchState();
    }

    /** The mode for now: low battery first, then night within the night hours, else day. */
    public int getBrightnessMode() {
        if (lowBattery) {
            return MODE_LOW_BATTERY;
        }
        return isWithin(Calendar.getInstance().get(Calendar.HOUR_OF_DAY), nightStartHour, nightEndHour)
                ? MODE_NIGHT : MODE_DAY;
    }

    public int getMode() {
        return getBrightnessMode();
    }

    public int getSaveMode() {
        return getBrightnessMode();
    }

    /** Whether the hour lies in [start, end), which may run over midnight. */
    static boolean isWithin(int hour, int start, int end) {
        return start <= end ? hour >= start && hour < end : hour >= start || hour < end;
    }

    /** The brightness of the mode in force now. */
    public int getCurrentBrightness() {
        switch (getBrightnessMode()) {
            case MODE_NIGHT:
                return nightBrightness;
            case MODE_LOW_BATTERY:
                return lowBatteryBrightness;
            default:
                return dayBrightness;
        }
    }

    public void onLowBattery() {
        lowBattery = true;
    }

    public void onBatteryNormal() {
        lowBattery = false;
    }

    public static void applyBrightness(Activity activity) {
        SavePower savePower = getInstance();
        setWindowBrightness(activity, currentMode == savingMode ? savePower.getCurrentBrightness() : -1);
    }

    public static void applyBrightness(Activity activity, int brightness) {
        setWindowBrightness(activity, brightness);
    }

    public static void setBrightness(Activity activity, int brightness) {
        setWindowBrightness(activity, brightness);
    }

    /** Back to the system's brightness. */
    public static void cancelScreenSaver(Activity activity) {
        setWindowBrightness(activity, -1);
    }

    /** Sets the window's brightness, 0 to 255; a negative value follows the system. */
    public static void setWindowBrightness(Activity activity, int brightness) {
        if (activity == null) {
            return;
        }
        WindowManager.LayoutParams params = activity.getWindow().getAttributes();
        params.screenBrightness = brightness < 0 ? WindowManager.LayoutParams.BRIGHTNESS_OVERRIDE_NONE
                : Math.max(1, Math.min(brightness, 255)) / 255f;
        activity.getWindow().setAttributes(params);
    }

    public static int getSystemSettingBrightness(Context context) {
        return Settings.System.getInt(context.getContentResolver(), Settings.System.SCREEN_BRIGHTNESS, 128);
    }

    public void setCustomBrightness(Activity activity, int brightness) {
        customBrightness = brightness;
        setWindowBrightness(activity, brightness);
    }

    public int getCustomBrightness() {
        return customBrightness;
    }

    /** Keeps whether the wireless connection is to be closed on a low battery. */
    public boolean applyWirelessConnect(Context context, boolean enabled) {
        wirelessConnect = enabled;
        return true;
    }

    public boolean isWirelessConnectEnabled() {
        return wirelessConnect;
    }

    public int getDayStartHour() {
        return dayStartHour;
    }

    public void setDayStartHour(int hour) {
        dayStartHour = hour;
    }

    public int getDayEndHour() {
        return dayEndHour;
    }

    public void setDayEndHour(int hour) {
        dayEndHour = hour;
    }

    public int getNightStartHour() {
        return nightStartHour;
    }

    public void setNightStartHour(int hour) {
        nightStartHour = hour;
    }

    public int getNightEndHour() {
        return nightEndHour;
    }

    public void setNightEndHour(int hour) {
        nightEndHour = hour;
    }

    public int getDayBrightness() {
        return dayBrightness;
    }

    public void setDayBrightness(int brightness) {
        dayBrightness = brightness;
    }

    public int getBrightness() {
        return dayBrightness;
    }

    public void setBrightness(int brightness) {
        dayBrightness = brightness;
    }

    public int getNormalBrightness() {
        return dayBrightness;
    }

    public void setNormalBrightness(int brightness) {
        dayBrightness = brightness;
    }

    public int getNightBrightness() {
        return nightBrightness;
    }

    public void setNightBrightness(int brightness) {
        nightBrightness = brightness;
    }

    public int getModeOneBrightness() {
        return nightBrightness;
    }

    public void setModeOneBrightness(int brightness) {
        nightBrightness = brightness;
    }

    public int getDailyBrightness() {
        return nightBrightness;
    }

    public void setDailyBrightness(int brightness) {
        nightBrightness = brightness;
    }

    public int getLowBatteryBrightness() {
        return lowBatteryBrightness;
    }

    public void setLowBatteryBrightness(int brightness) {
        lowBatteryBrightness = brightness;
    }

    public int getModeThreeBrightness() {
        return lowBatteryBrightness;
    }

    public void setModeThreeBrightness(int brightness) {
        lowBatteryBrightness = brightness;
    }

    public int getScheduledBrightness() {
        return lowBatteryBrightness;
    }

    public void setScheduledBrightness(int brightness) {
        lowBatteryBrightness = brightness;
    }
}
