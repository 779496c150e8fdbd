package com.baidu.mobstat;

import android.content.Context;
import android.util.Log;

/**
 * Stand-in for Baidu's statistics SDK (not served), under the short name its caller uses: it keeps
 * the app key and channel, counts the sessions and writes each event to the log instead of sending it.
 */
public final class c {
    private static final String TAG = "mobstat";
    private static String appKey;
    private static String channel;
    private static boolean started;
    private static int sessions;

    private c() {
    }

    /** Sets the app key. */
    public static void a(String key) {
        appKey = key;
    }

    /** Sets the channel. */
    public static void a(Context context, String channelId) {
        channel = channelId;
    }

    /** Turns on the exception log. */
    public static void c(Context context) {
        Log.d(TAG, "exception log on");
    }

    /** Starts the statistics. */
    public static void a() {
        started = appKey != null;
        Log.d(TAG, "start key=" + appKey + " channel=" + channel);
    }

    /** A page came to the front. */
    public static void a(Context context) {
        if (started) {
            sessions++;
        }
    }

    /** A page left the front. */
    public static void b(Context context) {
        Log.d(TAG, "pause, sessions=" + sessions);
    }

    /** Records an event. */
    public static void a(Context context, String eventId, String label) {
        if (started) {
            Log.i(TAG, "event " + eventId + " " + label);
        }
    }
}
