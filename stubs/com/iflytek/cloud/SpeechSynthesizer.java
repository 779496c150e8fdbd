package com.iflytek.cloud;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.speech.tts.TextToSpeech;
import android.speech.tts.UtteranceProgressListener;
import android.speech.tts.Voice;

import org.json.JSONException;
import org.json.JSONObject;

import java.util.HashMap;
import java.util.Map;
import java.util.Set;
import java.util.function.Consumer;

/**
 * Stand-in for iFlytek's speech synthesizer (SDK not served): speaks through Android's own
 * TextToSpeech. "speed" and "pitch" (0 to 100, 50 the engine's normal) and "voice_name" (a voice
 * of the engine) are applied when speaking starts; a pause stops the engine and a resume speaks on
 * from where the engine had got to. Callbacks come on the main thread.
 */
public class SpeechSynthesizer {
    /** Error code when the engine refuses or fails a text. */
    public static final int ERROR_SPEAK = 20999;

    private final TextToSpeech tts;
    private final Handler main = new Handler(Looper.getMainLooper());
    private final Map<String, String> params = new HashMap<>();
    private SynthesizerListener listener;
    private String text = "";
    /** Where in the text the engine's current utterance starts, and where it had got to. */
    private int offset;
    private int reached;
    private int generation;
    private boolean paused;

    private SpeechSynthesizer(Context context, final InitListener initListener) {
        tts = new TextToSpeech(context.getApplicationContext(), status -> main.post(() -> {
            if (status == TextToSpeech.SUCCESS) {
                listVoices();
            }
            if (initListener != null) {
                initListener.onInit(status == TextToSpeech.SUCCESS ? 0 : 21001);
            }
        }));
        tts.setOnUtteranceProgressListener(new Progress());
    }

    public static SpeechSynthesizer createSynthesizer(Context context, InitListener initListener) {
        return new SpeechSynthesizer(context, initListener);
    }

    public boolean setParameter(String key, String value) {
        params.put(key, value);
        return true;
    }

    public String getParameter(String key) {
        return params.get(key);
    }

    /** Speaks the text from its start; 0 when the engine took it. */
    public int startSpeaking(String text, SynthesizerListener listener) {
        this.text = text == null ? "" : text;
        this.listener = listener;
        paused = false;
        return speakFrom(0);
    }

    public void pauseSpeaking() {
        if (!paused && tts.isSpeaking()) {
            paused = true;
            generation++;
            tts.stop();
            post(l -> l.onSpeakPaused());
        }
    }

    public void resumeSpeaking() {
        if (paused) {
            paused = false;
            post(l -> l.onSpeakResumed());
            speakFrom(reached);
        }
    }

    public void stopSpeaking() {
        paused = false;
        generation++;
        tts.stop();
    }

    public boolean isSpeaking() {
        return tts.isSpeaking();
    }

    public boolean destroy() {
        stopSpeaking();
        tts.shutdown();
        return true;
    }

    private int speakFrom(int start) {
        offset = Math.min(start, text.length());
        reached = offset;
        tts.setSpeechRate(scale("speed"));
        tts.setPitch(scale("pitch"));
        String voiceName = params.get("voice_name");
        Set<Voice> voices = voiceName == null ? null : tts.getVoices();
        if (voices != null) {
            for (Voice voice : voices) {
                if (voice.getName().equals(voiceName)) {
                    tts.setVoice(voice);
                }
            }
        }
        generation++;
        int result = tts.speak(text.substring(offset), TextToSpeech.QUEUE_FLUSH, null, String.valueOf(generation));
        return result == TextToSpeech.SUCCESS ? 0 : ERROR_SPEAK;
    }

    /** A 0..100 parameter as the engine's factor: 50 is 1.0. */
    private float scale(String key) {
        try {
            return Math.max(1, Integer.parseInt(params.get(key))) / 50f;
        } catch (RuntimeException e) {
            return 1f;
        }
    }

    private void listVoices() {
        Set<Voice> voices = tts.getVoices();
        SpeechUtility utility = SpeechUtility.getUtility();
        if (voices == null || utility == null) {
            return;
        }
        synchronized (utility.voices) {
            if (utility.voices.length() > 0) {
                return;
            }
            for (Voice voice : voices) {
                try {
                    utility.voices.put(new JSONObject().put("name", voice.getName())
                            .put("nickname", voice.getLocale().getDisplayName()));
                } catch (JSONException ignored) {
                }
            }
        }
    }

    private void post(final Consumer<SynthesizerListener> call) {
        final SynthesizerListener target = listener;
        if (target != null) {
            main.post(() -> call.accept(target));
        }
    }

    /** Engine callbacks of the current utterance, handed on to the listener. */
    private final class Progress extends UtteranceProgressListener {
        private boolean current(String utteranceId) {
            return String.valueOf(generation).equals(utteranceId);
        }

        @Override
        public void onStart(String utteranceId) {
            if (current(utteranceId) && offset == 0) {
                post(l -> l.onSpeakBegin());
            }
        }

        @Override
        public void onRangeStart(String utteranceId, int start, int end, int frame) {
            if (current(utteranceId)) {
                final int begin = offset + start;
                final int stop = offset + end;
                reached = begin;
                final int percent = text.isEmpty() ? 100 : stop * 100 / text.length();
                post(l -> l.onSpeakProgress(percent, begin, stop));
            }
        }

        @Override
        public void onDone(String utteranceId) {
            if (current(utteranceId)) {
                post(l -> l.onCompleted(null));
            }
        }

        @Override
        public void onError(String utteranceId) {
            onError(utteranceId, TextToSpeech.ERROR);
        }

        @Override
        public void onError(String utteranceId, int errorCode) {
            if (current(utteranceId)) {
                post(l -> l.onCompleted(new SpeechError(ERROR_SPEAK, "speak error " + errorCode)));
            }
        }
    }
}
