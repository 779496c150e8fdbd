package com.iflytek.cloud;

import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.speech.tts.TextToSpeech;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Stand-in for iFlytek's speech SDK entry (not served): it keeps the parameters the app starts it
 * with and answers for Android's own text-to-speech service, which SpeechSynthesizer speaks
 * through: installed when the device has a TTS engine, its voices as the "tts" parameter.
 */
public class SpeechUtility {
    private static SpeechUtility utility;
    private final Context context;
    private final String params;
    /** Voices ({"name", "nickname"}) of the engine, filled once a synthesizer is ready. */
    final JSONArray voices = new JSONArray();

    private SpeechUtility(Context context, String params) {
        this.context = context;
        this.params = params;
    }

    /** Starts the speech service with "key=value" parameters (appid=...). */
    public static synchronized SpeechUtility createUtility(Context context, String params) {
        utility = new SpeechUtility(context.getApplicationContext(), params);
        return utility;
    }

    public static synchronized SpeechUtility getUtility() {
        return utility;
    }

    /** True when a text-to-speech engine is installed on the device. */
    public boolean checkServiceInstalled() {
        return !context.getPackageManager().queryIntentServices(
                new Intent(TextToSpeech.Engine.INTENT_ACTION_TTS_SERVICE), 0).isEmpty();
    }

    /** "tts" gives {"ret": "0", "result": {"tts": [voices]}}; other keys give null. */
    public String getParameter(String key) {
        if (!"tts".equals(key)) {
            return null;
        }
        try {
            synchronized (voices) {
                return new JSONObject().put("ret", "0").put("result", new JSONObject().put("tts", voices)).toString();
            }
        } catch (JSONException e) {
            return null;
        }
    }

    /** Opens the system's text-to-speech settings. */
    public boolean openEngineSettings(String type) {
        try {
            context.startActivity(new Intent("com.android.settings.TTS_SETTINGS").addFlags(Intent.FLAG_ACTIVITY_NEW_TASK));
            return true;
        } catch (ActivityNotFoundException e) {
            return false;
        }
    }

    /** The engine comes with the system; there is no component to download. */
    public String getComponentUrl() {
        return "";
    }
}
