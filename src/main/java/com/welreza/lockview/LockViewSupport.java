package com.welreza.lockview;

/**
 * Whether the gesture lock can be offered: the lock view draws on any screen with touch.
 */
public final class LockViewSupport {
    private LockViewSupport() {
    }

    public static boolean isSupported() {
        return true;
    }
}
