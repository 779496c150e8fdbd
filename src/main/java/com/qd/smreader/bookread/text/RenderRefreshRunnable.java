/*
 * When run, stops the owner's auto-scroll helper with the argument false, reaching the owner
 * through a RollingCallback; it does nothing when the helper is null.
 */
package com.qd.smreader.bookread.text;

final class RenderRefreshRunnable implements Runnable {
	final TextViewerActivity.RollingCallback activity;
	RenderRefreshRunnable(TextViewerActivity.RollingCallback activity) {
		this.activity = activity;
	}
	@Override
	public final void run() {
		if (activity.owner.autoScrollHelper != null) {
			activity.owner.autoScrollHelper.stop(false);
		}
	}
}
