/*
 * Static helpers that read and write one SharedPreferences file, named by prefFileName, in private
 * mode (0); each call opens the file again.
 */
package com.qd.smreader.skin.util;

import android.content.Context;
import android.content.SharedPreferences;

public final class ThemePrefs {
    public static String prefFileName = "com_qd_smreader_skin_pref";

    public static boolean saveString(Context context, String key, String value) {
        SharedPreferences.Editor editor = context.getSharedPreferences(prefFileName, 0).edit();
        editor.putString(key, value);
        // commit writes synchronously, and its success flag is returned.
        return editor.commit();
    }

    public static String loadString(Context context, String key, String defValue) {
        return context.getSharedPreferences(prefFileName, 0).getString(key, defValue);
    }

    /**
     * Stores 1 under the key; loadInt returns 0 for an absent key, so the two methods work as a
     * set/unset flag.
     */
    public static boolean saveFlag(Context context, String key) {
        SharedPreferences.Editor editor = context.getSharedPreferences(prefFileName, 0).edit();
        editor.putInt(key, 1);
        return editor.commit();
    }

    public static int loadInt(Context context, String key) {
        return context.getSharedPreferences(prefFileName, 0).getInt(key, 0);
    }
}
