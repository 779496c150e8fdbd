package com.qd.smreader.common.display;

/**
 * Holds the app-wide night mode display state for the run; the home shell clears it on exit.
 */
public final class NightModeManager {

    private static NightModeManager instance;

    private NightModeManager() {
    }

    public static synchronized NightModeManager getInstance() {
        if (instance == null) {
            instance = new NightModeManager();
        }
        return instance;
    }

    /** Drops the state, so the next run starts anew. */
    public void clear() {
        synchronized (NightModeManager.class) {
            instance = null;
        }
    }
}
