package com.qd.smreader.newreader.model.manager;

import com.qd.smreader.newreader.utils.ReaderPrefs;
import com.qd.smreader.setting.ReaderSettings;

/**
 * The online reader's own settings, kept in ReaderPrefs: the page turn mode (0 simulated, 1 cover,
 * 3 none, 4 vertical scrolling) and the read style (background) 0 to 4. Night mode is the reader
 * settings' own flag, the one that every 夜间 switches.
 */
public final class NightModeStore {
    private static final String PAGE_TURN_MODE = "pageTurnMode";
    private static final String READ_STYLE = "readStyle";

    private static NightModeStore instance;

    private NightModeStore() {
    }

    public static synchronized NightModeStore getInstance() {
        if (instance == null) {
            instance = new NightModeStore();
        }
        return instance;
    }

    public boolean isNightMode() {
        return ReaderSettings.getInstance().isNightMode();
    }

    public void setNightMode(boolean nightMode) {
        ReaderSettings.getInstance().setNightMode(nightMode);
    }

    public int getPageTurnMode() {
        return ReaderPrefs.getInstance().getInt(PAGE_TURN_MODE);
    }

    public void setPageTurnMode(int mode) {
        ReaderPrefs.getInstance().putInt(PAGE_TURN_MODE, mode);
    }

    public int getReadStyle() {
        return ReaderPrefs.getInstance().getInt(READ_STYLE);
    }

    public void setReadStyle(int style) {
        ReaderPrefs.getInstance().putInt(READ_STYLE, style);
    }

    /** Back to day mode, the simulated page turn and the first read style. */
    public void reset() {
        setNightMode(false);
        setPageTurnMode(0);
        ReaderPrefs.getInstance().putInt(READ_STYLE, 0);
    }
}
