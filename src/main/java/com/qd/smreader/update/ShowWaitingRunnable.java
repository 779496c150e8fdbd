/*
 * Posted by UpdateChecker.showWaiting so the waiting indicator is shown on the handler thread; it
 * does nothing when show is false or the activity is not a BaseActivity.
 */
package com.qd.smreader.update;

import com.qd.smreader.BaseActivity;

final class ShowWaitingRunnable implements Runnable {
    final UpdateChecker checker;
    final boolean show;

    ShowWaitingRunnable(UpdateChecker checker, boolean show) {
        this.checker = checker;
        this.show = show;
    }

    @Override
    public final void run() {
        if (checker.activity != null && checker.activity instanceof BaseActivity) {
            if (show) {
                ((BaseActivity) checker.activity).showWaiting(0);
            }
        }
    }
}
