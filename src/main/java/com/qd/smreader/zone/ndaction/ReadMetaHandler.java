package com.qd.smreader.zone.ndaction;

import android.os.Handler;
import android.os.Message;

/**
 * Ends the read-meta action's waiting: message 0 at once (another screen), 3 after the same
 * screen re-read the entity.
 */
final class ReadMetaHandler extends Handler {
    final ReadMetaNdAction action;

    ReadMetaHandler(ReadMetaNdAction action) {
        this.action = action;
    }

    @Override
    public final void handleMessage(Message msg) {
        switch (msg.what) {
            case 0:
            case 3:
                action.hideWaitingDialog();
                break;
            default:
                super.handleMessage(msg);
                break;
        }
    }
}
