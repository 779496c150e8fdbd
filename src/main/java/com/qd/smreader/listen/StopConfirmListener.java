/*
 * Confirm handler for the exit-listening dialog: stops speech and leaves play-book mode, dismisses
 * the dialog, resets the engine level, notifies the player listener and cancels the clock's timer
 * when a clock exists.
 */
package com.qd.smreader.listen;

import android.content.DialogInterface;

final class StopConfirmListener implements DialogInterface.OnClickListener {

    StopConfirmListener(ListenController listenController) {
        this.controller = listenController;
    }

    @Override
    public final void onClick(DialogInterface dialog, int which) {
        controller.stopSpeech(true);
        controller.playerListener.onPlay();
        dialog.dismiss();
        controller.currentEngine.resetLevel();
        controller.playerListener.onPrevious();
        if (controller.clock != null) {
            controller.clock.cancelTimer();
        }
    }
    final ListenController controller;

}
