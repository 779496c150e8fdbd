package com.qd.smreader.bookread.text.scroll;

import com.qd.smreader.ApplicationInit;

/**
 * The auto-scroll speed: a value 0 (slowest) to 470 (fastest), as the speed bar shows it, kept in
 * the settings; toInterval turns it into the time one screen takes to scroll by.
 */
public final class ScrollSpeed {
    private static final String KEY = "auto_scroll_speed";
    private static final int MAX = 470;
    private static final int DEFAULT_SPEED = 300;

    private ScrollSpeed() {
    }

    public static int getSpeed() {
        int speed = ApplicationInit.appContext.getSharedPreferences("setting", 0).getInt(KEY, DEFAULT_SPEED);
        return Math.max(0, Math.min(MAX, speed));
    }

    public static void saveSpeed(int speed) {
        ApplicationInit.appContext.getSharedPreferences("setting", 0).edit()
                .putInt(KEY, Math.max(0, Math.min(MAX, speed))).commit();
    }

    /**
     * Milliseconds for one screen: 50 s at speed 0 down to 3 s at speed 470.
     */
    public static long toInterval(int speed) {
        speed = Math.max(0, Math.min(MAX, speed));
        return (MAX + 30 - speed) * 100L;
    }
}
