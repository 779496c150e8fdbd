package com.baidu.android.pushservice;

import android.content.Context;
import android.content.SharedPreferences;
import android.util.Log;

import java.util.HashSet;
import java.util.List;
import java.util.Set;

/**
 * Stand-in for Baidu's push service (not served): no server pushes to it. It keeps the API key it
 * was started with and the tags set on it in the preferences file "pushservice".
 */
public final class PushManager {
    private static final String PREFS = "pushservice";

    private PushManager() {
    }

    private static SharedPreferences prefs(Context context) {
        return context.getApplicationContext().getSharedPreferences(PREFS, Context.MODE_PRIVATE);
    }

    public static void startWork(Context context, int loginType, String apiKey) {
        prefs(context).edit().putString("api_key", apiKey).putInt("login_type", loginType).commit();
    }

    public static void setTags(Context context, List<String> tags) {
        prefs(context).edit().putStringSet("tags", new HashSet<String>(tags)).commit();
    }

    /** Logs the tags set so far (the service answers through its receiver, which this one lacks). */
    public static void listTags(Context context) {
        Set<String> tags = prefs(context).getStringSet("tags", new HashSet<String>());
        Log.d(PREFS, "tags " + tags);
    }
}
