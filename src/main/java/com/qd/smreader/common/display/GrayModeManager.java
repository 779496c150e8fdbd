package com.qd.smreader.common.display;

/**
 * Holds the app-wide gray mode display state for the run; the home shell clears it on exit.
 */
public final class GrayModeManager {

    private static GrayModeManager instance;

    private GrayModeManager() {
    }

    public static synchronized GrayModeManager getInstance() {
        if (instance == null) {
            instance = new GrayModeManager();
        }
        return instance;
    }

    /** Drops the state, so the next run starts anew. */
    public void clear() {
        synchronized (GrayModeManager.class) {
            instance = null;
        }
    }
}
