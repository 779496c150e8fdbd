/*
 * Reads and writes the keep-screen-on preference in the app's private "setting" preferences, and
 * reads and writes the system screen-off timeout. The preference value 3 means always on and is
 * also returned when nothing has been stored. A preset helper turns an index into milliseconds
 * before writing the system timeout.
 */
package com.qd.smreader.setting.power;

import android.content.Context;
import android.content.SharedPreferences;
import android.provider.Settings.SettingNotFoundException;
import android.provider.Settings.System;

import com.qd.smreader.ApplicationInit;

/**
 * 屏幕常亮与系统息屏延时设置
 */
public final class PowerSettings {
    /**
     * 读取保持屏幕常亮设置
     * @see PowerSettings#setKeepScreenOn(int)
     * @return 保持屏幕常亮设置, 3为常亮
     */
    public static int getKeepScreenOn() {
        SharedPreferences sharedPreferences = ApplicationInit.appContext.getSharedPreferences("setting",
                android.content.Context.MODE_PRIVATE);
        return sharedPreferences.getInt("keep_screen_on", 3); // 默认为常亮
    }
    
    /**
     * 保存保持屏幕常亮设置
     * @see PowerSettings#getKeepScreenOn()
     * @param value 保持屏幕常亮设置, 3为常亮
     */
    public static void setKeepScreenOn(int value) {
        SharedPreferences sharedPreferences = ApplicationInit.appContext.getSharedPreferences("setting",
                android.content.Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = sharedPreferences.edit();
        editor.putInt("keep_screen_on", value);
        // commit writes the preferences to storage synchronously and blocks the calling thread
        // until it finishes.
        editor.commit();
    }
    
    /**
     * 设置息屏延时预设选项
     * @param context 上下文
     * @param index 息屏时间索引. 1:5分钟, 2:15分钟, 其他:使用defaultTimeout
     * @param defaultTimeout 索引不为1或2时使用的息屏时间
     */
    public static void setScreenOffTimeoutPreset(Context context, int index, int defaultTimeout) {
        if (context == null) {
            return;
        }
        final int timeout;
        // Index 1 gives 300000 ms and 2 gives 900000 ms; any other index, including 0 or a
        // negative one, uses defaultTimeout unchanged.
        switch (index) {
        case 1: timeout = 5 * 60 * 1000; break; // 5min
        case 2: timeout = 15 * 60 * 1000; break; // 15min
        default: timeout = defaultTimeout; break;
        }
        setScreenOffTimeout(context, timeout);
    }

    /**
     * 读取系统息屏延时
     * @return 系统息屏延时(毫秒)
     */
    public static int getScreenOffTimeout(Context context) throws SettingNotFoundException {
        // Throws SettingNotFoundException when the system holds no value for the screen-off
        // timeout.
        return System.getInt(context.getContentResolver(), System.SCREEN_OFF_TIMEOUT);
    }
    
    /**
     * 设置系统息屏延时
     * @param timeoutMs 系统息屏延时(毫秒)
     */
    public static void setScreenOffTimeout(Context context, int timeoutMs) {
        // Changes the device-wide timeout, not just this app's; Android requires the
        // WRITE_SETTINGS permission for this write.
        System.putInt(context.getContentResolver(), System.SCREEN_OFF_TIMEOUT, timeoutMs);
    }
}
