package com.qd.smreader.zone.account;

import android.os.Handler;
import android.os.Message;

final class EditAccountHandler extends Handler {
    @Override
    public final void handleMessage(Message msg) {
        // Message 1 finishes editing, 3 resizes the panel after the keyboard change, and 4 updates
        // the money description. Any other code goes to Handler's default handling.
        switch (msg.what) {
            case 1: {
                this.activity.finishEditing();
                break;
            }
            case 3: {
                this.activity.handleRefreshPanelSize();
                break;
            }
            case 4: {
                this.activity.updateMoneyDesc();
                break;
            }
            default: {
                super.handleMessage(msg);
                break;
            }
        }
    }

    final EditAccountActivity activity;

    EditAccountHandler(EditAccountActivity activity) {
        this.activity = activity;
    }
}
