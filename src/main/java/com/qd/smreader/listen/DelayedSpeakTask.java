/*
 * Posted with a delay after a speed change, it reads the current page again through the
 * controller's speak, skipping the background-music check.
 */
package com.qd.smreader.listen;

import com.qd.smreader.bookread.text.tts.SpeakPosition;

final class DelayedSpeakTask implements Runnable {

    final TtsController owner;
    final float startPosition;

    DelayedSpeakTask(TtsController controller, float startPos) {
        owner = controller;
        startPosition = startPos;
    }

    @Override
    public final void run() {
        new SpeakPosition(startPosition);
        owner.speak(false);
    }
}
