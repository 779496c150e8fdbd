/*
 * Runnable that calls CommunityActivity.initViews on whichever thread runs it.
 */
package com.qd.smreader.zone;

final class CommunityRefreshTask implements Runnable {
    final CommunityActivity activity;

    CommunityRefreshTask(CommunityActivity activity2) {
        activity = activity2;
    }

    @Override
    public final void run() {
        activity.initViews();
    }
}
