/*
 * Runs loadBookMarks on a worker thread, then sends message 0 to refreshHandler so that
 * refreshView runs on that handler's thread.
 */
package com.qd.smreader.bookread.text.readfile;

final class LoadChaptersThread extends Thread {
    final ChapterIdentify activity;

    LoadChaptersThread(ChapterIdentify activity) {
        this.activity = activity;
    }

    @Override
    public final void run() {
        activity.loadBookMarks();
        if (activity.refreshHandler != null) activity.refreshHandler.sendEmptyMessage(0);
    }
}
