package com.qd.smreader.tips;

import java.util.EnumSet;
import java.util.Set;

/** Remembers which tips were shown in this run of the app, so each shows once a run. */
public final class TipsManager {
    private static final TipsManager INSTANCE = new TipsManager();
    private final Set<TipsType> shown = EnumSet.noneOf(TipsType.class);

    public static TipsManager getInstance() {
        return INSTANCE;
    }

    synchronized boolean isShown(TipsType type) {
        return shown.contains(type);
    }

    synchronized void markShown(TipsType type) {
        shown.add(type);
    }

    /** Called when the app exits: the next run shows the tips again. */
    public synchronized void reset() {
        shown.clear();
    }
}
