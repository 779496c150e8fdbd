/*
 * Seek-bar listener that jumps the reader to the chosen page and keeps the page history in step
 * with drags.
 */
package com.qd.smreader.bookread.pdf.view;

import android.widget.SeekBar;

final class ProgressSeekListener implements SeekBar.OnSeekBarChangeListener {
	final PdfViewActivity activity;
	private boolean userSeeking;

	ProgressSeekListener(final PdfViewActivity activity) {
		this.activity = activity;
	}

	public final void onStopTrackingTouch(final SeekBar seekBar) {
		int progress = seekBar.getProgress();
		// A new page is shown, pushed to history and reported through onPageJump. If the drag ends
		// on the same page, the entry this drag added at its start is trimmed again.
		if (activity.docView != null && activity.docView.getDisplayedViewIndex() != progress) {
			activity.currentPage = seekBar.getProgress();
			activity.docView.setDisplayedViewIndex(activity.currentPage);
			activity.pageHistory.push(activity.currentPage);
			activity.onPageJump(activity.currentPage);
		} else if (activity.pageHistory != null && userSeeking) {
			activity.pageHistory.trim();
			activity.updateHistoryButtons();
		}

		userSeeking = false;
	}

	public final void onStartTrackingTouch(final SeekBar seekBar) {
		// At drag start, when the history is empty or forward navigation is possible, the starting
		// page is appended and made current. userSeeking records that this entry was added.
		if (activity.pageHistory.isEmpty() || activity.pageHistory.canGoForward()) {
			activity.pageHistory.pushFromPosition(seekBar.getProgress());

			activity.updateHistoryButtons();
			userSeeking = true;
		}
	}

	public final void onProgressChanged(final SeekBar seekBar, final int progress, final boolean fromUser) {
		// The page label is updated for every progress change, including ones not made by the
		// user.
		activity.updatePageLabel(progress);
	}
}
