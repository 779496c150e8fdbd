/*
 * Background thread that keeps the Wait activity up while Wait.canExit stays true, sleeping
 * Wait.intervalMs per pass, then returns the transferResultCode extra (default -1) with the
 * launching intent as the result and finishes the activity.
 */
package com.qd.smreader.common;

import com.qd.smreaderlib.util.Logger;

/**
 * 等待线程
 * 
 */
final class WaitThread extends Thread {
    final Wait waitActivity;

    WaitThread(Wait activity) {
        super();
        waitActivity = activity;
    }

    @Override
    public final void run() {
        try {
            // If canExit is already false the loop is skipped and the activity finishes at once;
            // oneTime ends it after a single sleep.
            while (Wait.canExit) {
                sleep(Wait.intervalMs);
                if (waitActivity.oneTime) {
                    break;
                }
            }
            waitActivity.setResult(waitActivity.getIntent().getIntExtra("transferResultCode", -1),
                    waitActivity.getIntent());
            waitActivity.finish();
        } catch (Exception e) {
            Logger.error(e);
        }
    }
}
