/*
 * Reader handler that requeues every message while textDraw is loading and otherwise applies
 * pending jumps. A what-114 message carrying a PendingLoad sets the text offset, marks jumpInfo
 * applied and refreshes the percentage.
 */
package com.qd.smreader.bookread.text;

import android.os.Handler;
import android.os.Message;

import com.qd.smreaderlib.util.Logger;

final class ReaderHandler extends Handler {
    final TextViewerActivity activity;

    ReaderHandler(TextViewerActivity textViewerActivity) {
        activity = textViewerActivity;
    }

    @Override
    public final void handleMessage(Message message) {
        if (activity.textDraw != null && activity.textDraw.isLoading()) {
            // the message being handled is still in use, so a copy is queued for the retry
            sendMessageDelayed(Message.obtain(message), 500L);
            return;
        }
        // Everything else goes to the base Handler's handleMessage, which does nothing.
        if (message.what == 114 && message.obj != null
                && message.obj instanceof PendingLoad) {
            // If applying the offset throws, the error is logged and the jump is not marked
            // applied.
            try {
                PendingLoad pendingLoad = (PendingLoad) message.obj;
                if (pendingLoad != null) {
                    long offset = pendingLoad.getOffset();
                    activity.textDraw.setOffset(offset, 0, false, true);
                    activity.jumpInfo.applied = true;
                    activity.refreshPercent();
                }
            } catch (Exception e) {
                Logger.error(e);
            }
            return;
        } else {
            super.handleMessage(message);
            return;
        }
    }
}
