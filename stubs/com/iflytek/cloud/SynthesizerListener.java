package com.iflytek.cloud;

import android.os.Bundle;

/** Stand-in for iFlytek's speaking callbacks (SDK not served); called on the main thread. */
public interface SynthesizerListener {
    void onSpeakBegin();

    void onBufferProgress(int percent, int beginPos, int endPos, String info);

    void onSpeakPaused();

    void onSpeakResumed();

    /** percent of the text spoken, and the range of the text being spoken now. */
    void onSpeakProgress(int percent, int beginPos, int endPos);

    /** null when all the text was spoken. */
    void onCompleted(SpeechError error);

    void onEvent(int eventType, int arg1, int arg2, Bundle obj);
}
