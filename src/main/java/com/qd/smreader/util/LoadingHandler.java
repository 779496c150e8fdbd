/*
 * Dismisses its LoadingWindow on every message it handles, whatever the message.
 * RunnableTaskThread sends one when its task ends.
 */
package com.qd.smreader.util;

import android.os.Handler;
import android.os.Message;

final class LoadingHandler extends Handler {
    final LoadingWindow owner;

    LoadingHandler(LoadingWindow owner) {
        this.owner = owner;
    }

    @Override
    public final void handleMessage(Message message) {
        this.owner.dismiss();
    }
}
