package com.qd.smreader.zone.style.view;

import android.app.Activity;

import com.qd.smreader.zone.ndaction.NdActionDispatcher;

/**
 * Reports a clicked form item's statistics action, off the UI thread.
 */
final class StyleActionStatisticsRunnable implements Runnable {
    final Activity activity;
    final String statNDAction;

    StyleActionStatisticsRunnable(Activity activity, String statNDAction) {
        this.activity = activity;
        this.statNDAction = statNDAction;
    }

    @Override
    public void run() {
        NdActionDispatcher.create(activity).dispatch(null, statNDAction, null, null, false);
    }
}
