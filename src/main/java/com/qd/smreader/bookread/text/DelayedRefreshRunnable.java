/*
 * A Runnable whose only step is the activity's closeReader call, so that call can be posted or
 * delayed.
 */
package com.qd.smreader.bookread.text;

final class DelayedRefreshRunnable implements Runnable {
	final TextViewerActivity activity;
	DelayedRefreshRunnable(TextViewerActivity activity) {
		this.activity = activity;
	}
	@Override
	public final void run() {
		activity.closeReader();
	}
}
