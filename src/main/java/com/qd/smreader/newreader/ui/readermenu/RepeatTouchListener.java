/*
 * Turns a press on a font size button into repeated steps. A down event marks the view pressed,
 * sets the menu's touching flag and starts a new repeat thread, and release or cancel clears both.
 * Returning true consumes every event for the view.
 */
package com.qd.smreader.newreader.ui.readermenu;

import android.view.MotionEvent;
import android.view.View;

final class RepeatTouchListener implements View.OnTouchListener {
    final ReaderSettingMenu menu;

    RepeatTouchListener(ReaderSettingMenu menu) {
        this.menu = menu;
    }

    /**
     * Only ACTION_DOWN, ACTION_UP and ACTION_CANCEL change state; a cancelled gesture clears
     * touching like a release.
     */
    public final boolean onTouch(View view, MotionEvent motionEvent) {
        if (motionEvent.getAction() == MotionEvent.ACTION_DOWN) {
            view.setPressed(true);
            menu.touching = true;

            // A new thread starts on each down event and ends on its own once touching goes false.
            RepeatTouchThread repeatTouchThread = new RepeatTouchThread(this, view);
            repeatTouchThread.start();
        } else if (motionEvent.getAction() == MotionEvent.ACTION_UP
                || motionEvent.getAction() == MotionEvent.ACTION_CANCEL) {
            view.setPressed(false);
            menu.touching = false;
        }
        return true;
    }
}
