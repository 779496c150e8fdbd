/*
 * Runnable whose run method does nothing; the stored DuoMengNdAction is never read.
 */
package com.qd.smreader.zone.ndaction;

final class EmptyNdRunnable implements Runnable {
    final DuoMengNdAction action;

    EmptyNdRunnable(DuoMengNdAction duoMengNdAction) {
        this.action = duoMengNdAction;
    }

    @Override
    public final void run() {
    }
}
