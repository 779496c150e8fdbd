package com.qd.smreader.bookread.text.tts;

/**
 * Told by the listening views of the user's play, touch, speech and page actions.
 */
public interface TtsListener {
    void onTogglePlay();

    /**
     * type 2 starts a touch, 1 and 3 end it.
     */
    void onTouchAction(int type, int charOffset, int length);

    void onSpeechRateChanged(int rate);

    void onSpeechPitchChanged(int pitch);

    void onNextPage();

    void onPreviousPage();
}
