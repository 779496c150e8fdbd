/*
 * Handles the negative button of the other-tones dialog: it cancels the dialog and calls onError
 * on the player callback, the same call made when too few tones exist to show the dialog.
 */
package com.qd.smreader.bookread.text.tts;

import android.content.DialogInterface;

final class ToneDialogCancelListener implements DialogInterface.OnClickListener {
    final TtsPopupMenu menu;

    ToneDialogCancelListener(TtsPopupMenu menu) {
        this.menu = menu;
    }

    @Override
    public final void onClick(DialogInterface dialog, int which) {
        dialog.cancel();
        if (null != menu.ttsCallback) {
            menu.ttsCallback.onError();
        }
    }
}
