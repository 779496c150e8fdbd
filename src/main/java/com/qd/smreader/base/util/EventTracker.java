package com.qd.smreader.base.util;

import android.content.Context;

import com.qd.smreaderlib.util.Logger;

/**
 * Writes the app's trace lines (steps, warnings, errors) to the log, each with its tag.
 */
public final class EventTracker {
    private static String packageName = "";

    private EventTracker() {
    }

    /** Called once at the start; the lines then carry the app's package. */
    public static void init(Context context) {
        packageName = context.getPackageName();
    }

    public static void log(String tag, String message) {
        Logger.debug(line(tag, message));
    }

    public static void log(String tag, String extra, String message, String category) {
        Logger.debug(line(tag, (category != null ? "[" + category + "] " : "") + message
                + (extra != null ? " " + extra : "")));
    }

    public static void track(String tag, String message) {
        Logger.info(line(tag, message));
    }

    public static void logInfo(String tag, String message) {
        Logger.info(line(tag, message));
    }

    public static void logWarning(String tag, String message) {
        Logger.warn(line(tag, message));
    }

    public static void trackError(Object error) {
        Logger.error(error);
    }

    private static String line(String tag, String message) {
        return packageName + " " + tag + ": " + message;
    }
}
