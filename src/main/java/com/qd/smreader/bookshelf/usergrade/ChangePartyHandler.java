/*
 * Handler for UserChangePartyActivity that ignores each message's contents and, on every message,
 * starts a fresh ChangePartyTask given this handler.
 */
package com.qd.smreader.bookshelf.usergrade;

import android.os.Handler;
import android.os.Message;

final class ChangePartyHandler extends Handler {
    final UserChangePartyActivity activity;

    ChangePartyHandler(UserChangePartyActivity activity) {
        this.activity = activity;
    }

    public final void handleMessage(Message msg) {
        super.handleMessage(msg);
        new ChangePartyTask(this).execute(new Void[0]);
    }
}
