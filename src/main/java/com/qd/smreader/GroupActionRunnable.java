/*
 * Runnable that asks a BaseActivityGroup's skinFactory to refresh, and does nothing while that
 * factory is null.
 */
package com.qd.smreader;

final class GroupActionRunnable implements Runnable {
    final BaseActivityGroup activity;
    GroupActionRunnable(BaseActivityGroup activity) {
        this.activity = activity;
    }

    @Override
    public final void run() {
        if (activity.skinFactory != null) {
            activity.skinFactory.refresh();
        }
    }
}
