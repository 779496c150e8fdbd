/*
 * Thread that calls resolveSource on the handler's activity, away from the thread that starts it.
 */
package com.qd.smreader.bookread.text;

final class ResolveSourceThread extends Thread {
    final ViewerActivity.ReaderHandler handler;

    ResolveSourceThread(ViewerActivity.ReaderHandler readerHandler) {
        this.handler = readerHandler;
    }

    @Override
    public final void run() {
        this.handler.activity.resolveSource();
    }
}
