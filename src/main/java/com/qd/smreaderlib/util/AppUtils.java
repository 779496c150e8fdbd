package com.qd.smreaderlib.util;

/**
 * Number parsing that falls back to a default instead of throwing.
 */
public final class AppUtils {

    private AppUtils() {
    }

    public static int parseIntSafe(String text, int defaultValue) {
        try {
            return Integer.parseInt(text.trim());
        } catch (RuntimeException e) {
            return defaultValue;
        }
    }

    public static long parseLongSafe(String text, long defaultValue) {
        try {
            return Long.parseLong(text.trim());
        } catch (RuntimeException e) {
            return defaultValue;
        }
    }
}
