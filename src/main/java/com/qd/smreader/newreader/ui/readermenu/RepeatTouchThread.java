/*
 * Background loop that posts a font-step message to the setting handler about every 250 ms while
 * the menu's touching flag is set. Each message carries the pressed view's id, so the size changes
 * on the handler's thread.
 */
package com.qd.smreader.newreader.ui.readermenu;

import android.os.Message;
import android.view.View;

import com.qd.smreader.base.util.EventTracker;

final class RepeatTouchThread extends Thread {

    final View view;
    final RepeatTouchListener touchListener;

    RepeatTouchThread(RepeatTouchListener touchListener, View view) {
        this.touchListener = touchListener;
        this.view = view;
    }

    public final void run() {
        while (touchListener.menu.touching) {
            // Each pass sends before sleeping, so the first step follows the press almost at once.
            Message message = Message.obtain();
            message.what = 4;
            message.arg1 = view.getId();
            touchListener.menu.settingHandler.sendMessageDelayed(message, 1);
            try {
                Thread.sleep(250);
            } catch (InterruptedException interruptedException) {
                interruptedException.printStackTrace();
            }
            EventTracker.log("btn long touch", "yes");
        }
    }
}
