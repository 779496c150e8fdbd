package com.qd.smreader.bookread.text.scroll;

import android.os.Handler;
import android.os.Looper;
import android.os.Message;

/**
 * Message 0 hides the scroll menu's speed popup.
 */
final class HidePopupHandler extends Handler {
    private final WaitingDialog dialog;

    HidePopupHandler(WaitingDialog dialog) {
        super(Looper.getMainLooper());
        this.dialog = dialog;
    }

    @Override
    public final void handleMessage(Message msg) {
        if (msg.what == 0) {
            dialog.hideSpeedPop();
        }
    }
}
