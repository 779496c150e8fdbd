package com.qd.smreader.bookread.text.tts;

/**
 * A speaking speed chosen on the listening panel, handed to the listening controller when it
 * restarts speech with it.
 */
public final class SpeechRate {
    private final float speed;

    public SpeechRate(float speed) {
        this.speed = speed;
    }

    public float getSpeed() {
        return speed;
    }
}
