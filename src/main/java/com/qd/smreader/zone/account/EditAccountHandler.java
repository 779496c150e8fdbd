package com.qd.smreader.zone.account;

import android.os.Handler;
import android.os.Message;

final class EditAccountHandler extends Handler {
    @Override
    public final void handleMessage(Message msg) {
        // MSG_BACK finishes editing, 3 scrolls the input into view after the keyboard change, and
        // 4 ends that scroll's hold on focus changes. Any other code goes to Handler's default handling.
        switch (msg.what) {
            case EditAccountActivity.MSG_BACK: {
                this.activity.finishEditing();
                break;
            }
            case 3: {
                this.activity.scrollToInput();
                break;
            }
            case 4: {
                this.activity.clearEditingName();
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
