/*
 * Applies split-service messages on the activity's handler thread. What 0 carries a Bundle whose
 * progress value, default -1, goes to the progress bar when one exists. What 1 clears the lists,
 * reloads them with loadBookMarks and refreshes the view; other codes are ignored.
 */
package com.qd.smreader.bookread.text.readfile;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;

final class ProgressHandler extends Handler {
    ProgressHandler(ChapterIdentify activity) {
        this.activity = activity;
    }

    final ChapterIdentify activity;

    @Override
    public final void handleMessage(Message msg) {
        switch (msg.what) {
            case 0:
                int percent = ((Bundle) msg.obj).getInt("progress", -1);
                if (activity.progressBar != null) activity.progressBar.setProgress(percent);
                break;
            case 1:
                activity.bookMarks.clear();
                activity.pages.clear();
                activity.loadBookMarks();
                activity.refreshView();
                break;
        }
    }
}
