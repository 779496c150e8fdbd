/*
 * Runnable that calls the activity's initViews, so view setup can be posted to run later.
 */
package com.qd.smreader.zone;

final class StyleActivityRunnable implements Runnable {
	private final StyleActivity activity;

	StyleActivityRunnable(StyleActivity activity) {
		this.activity = activity;
	}

	@Override
	public void run() {
		activity.initViews();
	}
}
