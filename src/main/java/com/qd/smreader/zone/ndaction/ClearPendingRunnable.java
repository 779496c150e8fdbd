/*
 * NdActionDispatcher posts this 2 s after the latest action; clearing pendingEntity ends the
 * window in which repeats are skipped.
 */
package com.qd.smreader.zone.ndaction;

final class ClearPendingRunnable implements Runnable {

    @Override
    public void run() {
        NdActionDispatcher.pendingEntity = null;
    }
}
