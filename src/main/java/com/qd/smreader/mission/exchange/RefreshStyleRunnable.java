/*
 * Asks the StyleActivity hosting a completed dialog exchange to refresh its content.
 */
package com.qd.smreader.mission.exchange;

import com.qd.smreader.zone.StyleActivity;

final class RefreshStyleRunnable implements Runnable {

	final ExchangeConfirmDownloadCallback task;

	RefreshStyleRunnable(ExchangeConfirmDownloadCallback task) {
		this.task = task;
	}

	@Override
	public final void run() {
		// The cast holds because ExchangeConfirmDownloadCallback creates this runnable only after
		// an instanceof StyleActivity check.
		StyleActivity activity = (StyleActivity) task.clickListener.activity;
		activity.onRefreshRequested(false, true, true);
	}
}
