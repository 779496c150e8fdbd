/*
 * Runnable carrying one speed value; when run, it passes a new SpeechRate built from that value to
 * the controller's applySettings with false.
 */
package com.qd.smreader.listen;

import com.qd.smreader.bookread.text.tts.SpeechRate;

final class SpeedChangeTask implements Runnable {
    final ListenController controller;
    final float speed;

    SpeedChangeTask(ListenController ctrl, float speed) {
        this.controller = ctrl;
        this.speed = speed;
    }

    @Override
    public final void run() {
        controller.applySettings(false, new SpeechRate(speed));
    }
}
