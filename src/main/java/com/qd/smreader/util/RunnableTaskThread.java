/*
 * Runs a LoadingWindow task off the calling thread, then messages the window's handler so it
 * dismisses itself.
 */
package com.qd.smreader.util;

import com.qd.smreaderlib.util.Logger;

final class RunnableTaskThread extends Thread {
    final Runnable task;
    final LoadingWindow owner;

    RunnableTaskThread(LoadingWindow owner, Runnable runnable) {
        this.owner = owner;
        this.task = runnable;
    }

    @Override
    public final void run() {
        // Drops any dismiss still queued from an earlier task, which would otherwise close this
        // task's window.
        this.owner.handler.removeMessages(0);
        try {
            this.task.run();
        } catch (Throwable throwable) {
            // The failure is only logged, so the dismiss message below is still sent.
            Logger.error(throwable);
        }
        this.owner.handler.sendEmptyMessage(0);
    }
}
