/*
 * On a background thread, opens the EPUB at the activity's file path and loads it from the saved
 * start chapter. It then stores the book and signals the handler to build pages.
 */
package com.qd.smreader.bookread.epub;

final class EpubLoadThread extends Thread {

    final EpubInfoActivity activity;

    EpubLoadThread(EpubInfoActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void run() {
        EpubHelper open = EpubHelper.open(this.activity.filePath);
        open.setStartChapter(this.activity.startChapter);
        this.activity.book = open.load();
        this.activity.handler.sendEmptyMessage(0);
    }
}
