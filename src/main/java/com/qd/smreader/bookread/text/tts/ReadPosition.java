package com.qd.smreader.bookread.text.tts;

/**
 * Where listening goes on: the character offset in the chapter that was being read when speech
 * stopped.
 */
public final class ReadPosition {
    private final int position;

    public ReadPosition(int position) {
        this.position = position;
    }

    public int getPosition() {
        return position;
    }
}
