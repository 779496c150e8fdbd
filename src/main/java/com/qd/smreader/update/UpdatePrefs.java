/*
 * Writes update settings to the private preferences file "setting", the same file
 * UpdateCheckCallback and UpdateLaterListener read; each setter commits synchronously.
 */
package com.qd.smreader.update;

import android.content.Context;
import android.content.SharedPreferences;

import com.qd.smreader.ApplicationInit;

/**
 * 更新参数设置类，用于保存更新参数
 */
public final class UpdatePrefs {
    public static void setLastCheckTime(long lastUpdateTime) {
        SharedPreferences.Editor editor = ApplicationInit.appContext.getSharedPreferences(
                "setting", Context.MODE_PRIVATE).edit();
        editor.putLong("lastCheckTime", lastUpdateTime);
        editor.commit();
    }

    /**
     * UpdateCheckCallback resets this to 0 when a different version is offered, and
     * UpdateLaterListener stores the incremented count.
     */
    public static void setUpdateLaterCount(int count) {
        SharedPreferences.Editor editor = ApplicationInit.appContext.getSharedPreferences(
                "setting", Context.MODE_PRIVATE).edit();
        editor.putInt("updateLaterCount", count);
        editor.commit();
    }
}
