/*
 * Background thread that releases the ViewActionRepeatController singleton once no action has
 * happened within its interval. Each pass takes the defaultKey lock, decides the next sleep, and
 * sleeps outside the lock. It does nothing if no instance exists when it starts.
 */
package com.qd.smreader.util;

import com.qd.smreaderlib.util.Logger;

final class DestroyThread extends Thread {
    final ViewActionRepeatController controller;

    DestroyThread(ViewActionRepeatController controller) {
        this.controller = controller;
    }

    @Override
    public final void run() {
        if (ViewActionRepeatController.instance != null) {
            Logger.debug("startDestoryThread begin");
            // -1 marks the first pass, which only reads the interval. The release check starts on
            // the second pass, so the instance lives at least one full interval.
            long sleepMillis = -1;
            while (true) {
                synchronized (ViewActionRepeatController.defaultKey) {
                    if (sleepMillis == -1) {
                        sleepMillis = ViewActionRepeatController.instance.intervalMillis;
                    } else {
                        ViewActionRepeatController repeatController = ViewActionRepeatController.instance;
                        boolean tooClose = ViewActionRepeatController.hasRecentAction(sleepMillis);
                        if (!tooClose) {
                            Logger.debug("ViewActionRepeatControllor INSTANCE release !");
                            ViewActionRepeatController.releaseInstance();
                            // Zero makes the loop exit below without sleeping again.
                            sleepMillis = 0L;
                        } else {
                            sleepMillis = ViewActionRepeatController.instance.intervalMillis;
                        }
                    }
                }
                if (sleepMillis > 0L) {
                    try {
                        Thread.sleep(sleepMillis);
                    } catch (InterruptedException e) {
                        Logger.error(e);
                    }
                }
                // Reached after a release, or on the first pass when intervalMillis is zero or
                // negative; in that case the thread ends without releasing anything.
                if (sleepMillis <= 0L) {
                    Logger.debug("startDestoryThread end");
                    return;
                }
            }
        }
    }
}
