/*
 * Runs on the UI handler after ThumbLoadThread finishes and passes the thread's image view, bitmap
 * (possibly null) and path to its callback.
 */
package com.qd.smreader.util;

final class ThumbCallbackRunnable implements Runnable {
    final ThumbLoadThread task;

    ThumbCallbackRunnable(ThumbLoadThread thumbLoadThread) {
        this.task = thumbLoadThread;
    }

    @Override
    public final void run() {
        this.task.callback.onBitmapLoaded(this.task.imageView, this.task.bitmap, this.task.path);
    }
}
