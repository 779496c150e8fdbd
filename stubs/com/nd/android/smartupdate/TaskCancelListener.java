package com.nd.android.smartupdate;

/**
 * Stand-in for the smart update SDK's update state (the SDK is not served): whether the service
 * is started and which kind of update is under way.
 */
final class TaskCancelListener {

    private static boolean started;
    static int runningMode = -1;

    private TaskCancelListener() {
    }

    static void start() {
        started = true;
    }

    static void stop() {
        started = false;
        runningMode = -1;
    }

    static boolean isBackgroundUpdating() {
        return started && runningMode == BookshelfAdapterBase.MODE_BACKGROUND;
    }

    static boolean isForegroundUpdating() {
        return started && runningMode == BookshelfAdapterBase.MODE_FOREGROUND;
    }
}
