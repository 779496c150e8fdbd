package com.qd.smreader.bookread.text.tts;

/**
 * The start, in the page text, of the sentence being spoken when the speaking speed changed.
 */
public final class SpeakPosition {
    private final float start;

    public SpeakPosition(float start) {
        this.start = start;
    }

    public float getStart() {
        return start;
    }
}
