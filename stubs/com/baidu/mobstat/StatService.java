package com.baidu.mobstat;

import android.content.Context;
import android.util.Log;

/**
 * Stand-in for Baidu's statistics SDK's StatService (not served): it keeps
 * the app key and channel, counts the sessions and writes each event to the log instead of sending it.
 */
public final class StatService {
    private static final String TAG = "mobstat";
    private static String appKey;
    private static String channel;
    private static boolean started;
    private static int sessions;

    /** The setOn flag for the exception log. */
    public static final int EXCEPTION_LOG = 1;

    private StatService() {
    }

    /** Sets the app key. */
    public static void setAppKey(String key) {
        appKey = key;
    }

    /** Sets the channel. */
    public static void setAppChannel(Context context, String channelId) {
        channel = channelId;
    }

    /** Turns on the exception log. */
    public static void setOn(Context context, int flag) {
        Log.d(TAG, "exception log on");
    }

    /** Starts the statistics. */
    public static void start(Context context) {
        started = appKey != null;
        Log.d(TAG, "start key=" + appKey + " channel=" + channel);
    }

    /** A page came to the front. */
    public static void onResume(Context context) {
        if (started) {
            sessions++;
        }
    }

    /** A page left the front. */
    public static void onPause(Context context) {
        Log.d(TAG, "pause, sessions=" + sessions);
    }

    /** Records an event. */
    public static void onEvent(Context context, String eventId, String label) {
        if (started) {
            Log.i(TAG, "event " + eventId + " " + label);
        }
    }
}
