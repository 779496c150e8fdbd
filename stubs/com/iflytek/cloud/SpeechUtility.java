package com.iflytek.cloud;

import android.content.Context;

/**
 * Stand-in for iFlytek's speech SDK entry (not served): it keeps the parameters the app starts it
 * with; no speech engine stands behind it.
 */
public class SpeechUtility {
    private static SpeechUtility utility;
    private final Context context;
    private final String params;

    private SpeechUtility(Context context, String params) {
        this.context = context;
        this.params = params;
    }

    /** Starts the speech service with "key=value" parameters (appid=...). */
    public static synchronized SpeechUtility createUtility(Context context, String params) {
        utility = new SpeechUtility(context.getApplicationContext(), params);
        return utility;
    }
}
