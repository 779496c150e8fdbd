/*
 * Calls refreshView on the handler's thread for every message, whatever its code;
 * LoadChaptersThread sends one after loading.
 */
package com.qd.smreader.bookread.text.readfile;

import android.os.Handler;
import android.os.Message;

final class RefreshHandler extends Handler {
    RefreshHandler(ChapterIdentify activity) {
        this.activity = activity;
    }

    final ChapterIdentify activity;

    @Override
    public final void handleMessage(Message msg) {
        activity.refreshView();
    }
}
