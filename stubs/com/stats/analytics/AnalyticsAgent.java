package com.stats.analytics;

import android.content.Context;
import android.util.Log;

/**
 * Stand-in for the analytics SDK's agent (not served): sessions and events go to the log instead
 * of a server.
 */
public final class AnalyticsAgent {
    private static final String TAG = "analytics";
    private static boolean session;
    private static boolean reporting;
    private static boolean started;

    private AnalyticsAgent() {
    }

    public static void setupSession() {
        session = true;
    }

    public static void setupReporting() {
        reporting = true;
    }

    public static void init(Context context) {
        started = AnalyticsConfig.appKey != null;
        Log.d(TAG, "init key=" + AnalyticsConfig.appKey + " channel=" + AnalyticsConfig.channel
                + " session=" + session + " reporting=" + reporting);
    }

    public static void onResume(Context context) {
        if (started && session) {
            Log.d(TAG, "resume " + context.getClass().getSimpleName());
        }
    }

    public static void onPause(Context context) {
        if (started && session) {
            Log.d(TAG, "pause " + context.getClass().getSimpleName());
        }
    }

    public static void onEvent(Context context, String eventId, String label) {
        if (started) {
            Log.i(TAG, "event " + eventId + " " + label);
        }
    }
}
