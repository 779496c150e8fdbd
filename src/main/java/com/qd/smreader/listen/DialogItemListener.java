/*
 * Dialog item handler bound to one TTS engine: clicking it reinitialises the controller with that
 * engine, then dismisses the dialog.
 */
package com.qd.smreader.listen;

import android.content.DialogInterface;

final class DialogItemListener implements DialogInterface.OnClickListener {
    final ListenController controller;
    final TtsEngine item;

    DialogItemListener(ListenController ctrl, TtsEngine item) {
        this.controller = ctrl;
        this.item = item;
    }

    @Override
    public final void onClick(DialogInterface dialog, int which) {
        controller.reinitEngine(item);
        dialog.dismiss();
    }
}
