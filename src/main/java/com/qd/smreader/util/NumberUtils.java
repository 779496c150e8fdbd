/*
 * Reports whether a string parses as an int, returning false for null, empty and a trimmed "0".
 */
package com.qd.smreader.util;

import android.text.TextUtils;

public final class NumberUtils {
    public static boolean isInteger(String str) {
        if (TextUtils.isEmpty(str)) {
            return false;
        }
        if ("0".equals(str.trim())) {
            return false;
        }
        boolean z;
        try {
            // parseInt does not trim, so " 7" gives false, "-7" gives true, and an overflow such
            // as "3000000000" gives false.
            Integer.parseInt(str);
            z = true;
        } catch (Exception exception) {
            z = false;
        }
        return z;
    }
}
