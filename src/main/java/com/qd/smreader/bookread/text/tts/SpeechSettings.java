package com.qd.smreader.bookread.text.tts;

/**
 * Parameters for filling the speech buffer from a page (PageProvider.fillSpeechBuffer): the y
 * offset on the page where speech starts.
 */
public final class SpeechSettings {
    private float offsetY;

    public SpeechSettings() {
    }

    public SpeechSettings(float offsetY) {
        this.offsetY = offsetY;
    }

    public final float getOffsetY() {
        return offsetY;
    }

    public final void setOffsetY(float offsetY) {
        this.offsetY = offsetY;
    }
}
