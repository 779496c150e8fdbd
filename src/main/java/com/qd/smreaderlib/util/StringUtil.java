package com.qd.smreaderlib.util;

/**
 * String checks and parsing shared by the readers.
 */
public final class StringUtil {

    private StringUtil() {
    }

    public static boolean isEmpty(CharSequence text) {
        return text == null || text.length() == 0;
    }

    /**
     * True for null, empty or whitespace-only text.
     */
    public static boolean isBlank(CharSequence text) {
        return text == null || text.toString().trim().length() == 0;
    }

    /**
     * Parses a byte count such as "2048", "1.5K", "20M" or "1GB"; 0 when the text is no size.
     */
    public static long parseSize(String text) {
        if (isBlank(text)) {
            return 0;
        }
        String s = text.trim().toUpperCase();
        if (s.endsWith("B")) {
            s = s.substring(0, s.length() - 1);
        }
        long unit = 1;
        if (s.endsWith("K")) {
            unit = 1024;
        } else if (s.endsWith("M")) {
            unit = 1024 * 1024;
        } else if (s.endsWith("G")) {
            unit = 1024 * 1024 * 1024;
        }
        if (unit != 1) {
            s = s.substring(0, s.length() - 1).trim();
        }
        try {
            return (long) (Double.parseDouble(s) * unit);
        } catch (NumberFormatException e) {
            return 0;
        }
    }
}
