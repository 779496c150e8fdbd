/*
 * Runnable that calls TextViewerActivity.runPageRefresh for the bound activity.
 */
package com.qd.smreader.bookread.text;

final class PageRefreshRunnable implements Runnable {
	final TextViewerActivity activity;

	PageRefreshRunnable(TextViewerActivity access) {
		activity = access;
	}

	public final void run() {
		TextViewerActivity.runPageRefresh(activity);
	}
}
