/*
 * Reads and writes a few values in the smreader_init shared preferences file.
 */
package com.qd.smreaderlib.util;

import android.text.TextUtils;

import com.qd.smreader.util.SharedPrefsUtil;

public final class InitSettings {

    public static String cachedInitial;

    /**
     * Null or empty input returns false without touching preferences; otherwise the input is
     * compared with the stored value.
     */
    public static boolean isInitial(String initial) {
        if (!TextUtils.isEmpty(initial)) {
            return initial.equals(getInitial());
        }
        return false;
    }

    public static String getInitial() {
        // The stored value is read once and cached; while the preference is missing, null stays
        // cached and the file is read again on the next call.
        if (cachedInitial == null) {
            cachedInitial = (String) SharedPrefsUtil.getPrefValue("smreader_init",
                    "smreader_initial", null, String.class);
        }
        return cachedInitial;
    }

    /**
     * Returns 0 when the preference has never been written; setNetworkDisabled stores 2 under the
     * same key.
     */
    public static int getNetworkEnable() {
        return (Integer) SharedPrefsUtil.getPrefValue("smreader_init",
                "network_enable", 0, int.class);
    }

    public static void setNetworkDisabled() {
        SharedPrefsUtil.setPrefValue("smreader_init",
                "network_enable", 2, int.class);
    }

}
