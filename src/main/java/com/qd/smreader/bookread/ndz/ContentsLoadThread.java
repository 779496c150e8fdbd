package com.qd.smreader.bookread.ndz;

/**
 * Finds the last read chapter off the UI thread, then lets the handler show its page.
 */
final class ContentsLoadThread extends Thread {
    private final NDZContents contents;

    ContentsLoadThread(NDZContents contents) {
        this.contents = contents;
    }

    @Override
    public final void run() {
        NDZContents.loadReadPosition(contents);
        contents.handler.sendEmptyMessage(0);
    }
}
