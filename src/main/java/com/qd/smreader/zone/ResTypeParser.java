/*
 * Pulls the restype value out of an ampersand-separated parameter string, returning -1 when it is
 * absent.
 */
package com.qd.smreader.zone;

import com.qd.smreaderlib.util.Logger;

import java.util.Locale;

public final class ResTypeParser {
    public static int parseResType(String str) {
        // Null or empty input gives -1.
        if (str != null && !str.equals("")) {
            return parseResTypeValue(str);
        }
        return -1;
    }

    private static int parseResTypeValue(String str) {
        int resTypeValue = 5;
        Logger.info("split" + str);
        // Only the first part starting with restype=, matched case-insensitively, counts:
        // a=1&ResType=8 gives 8.
        String[] split = str.split("&");
        int length = split.length;
        for (int i = 0; i < length; i++) {
            if (split[i].toLowerCase(Locale.getDefault()).startsWith("restype=")) {
                String substring = split[i].substring("restype=".length());
                try {
                    resTypeValue = Integer.valueOf(substring).intValue();
                } catch (Exception e) {
                    if (str.toLowerCase(Locale.getDefault()).indexOf("restype=" + 5) != -1) {
                        resTypeValue = 5;
                    } else if (str.toLowerCase(Locale.getDefault()).indexOf("restype=" + 8) != -1) {
                        resTypeValue = 8;
                    } else {
                        Logger.info();
                    }
                }
                return resTypeValue;
            }
        }
        return -1;
    }
}
