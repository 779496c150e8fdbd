/*
 * Handler owned by a StatusBarController: a message whose what is 1020 clears
 * FLAG_FORCE_NOT_FULLSCREEN from the owner's activity window. Any other message is ignored after
 * the base handling.
 */
package com.qd.smreader.common;

import android.os.Handler;
import android.os.Message;
import android.view.WindowManager;

final class FullscreenHandler extends Handler {
    final StatusBarController owner;

    FullscreenHandler(StatusBarController controller) {
        this.owner = controller;
    }

    @Override
    public final void handleMessage(Message msg) {
        super.handleMessage(msg);
        switch (msg.what) {
            case 1020:
                this.owner.activity.getWindow().clearFlags(WindowManager.LayoutParams.FLAG_FORCE_NOT_FULLSCREEN);
                return;
            default:
                return;
        }
    }
}
