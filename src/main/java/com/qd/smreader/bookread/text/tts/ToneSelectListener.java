/*
 * Records the tapped row as pendingToneIndex without closing the dialog; nothing is applied until
 * the confirm button compares it with currentToneIndex.
 */
package com.qd.smreader.bookread.text.tts;

import android.content.DialogInterface;

final class ToneSelectListener implements DialogInterface.OnClickListener {
    final TtsPopupMenu menu;

    ToneSelectListener(TtsPopupMenu menu) {
        this.menu = menu;
    }

    @Override
    public final void onClick(DialogInterface dialog, int which) {
        menu.pendingToneIndex = which;
    }
}
