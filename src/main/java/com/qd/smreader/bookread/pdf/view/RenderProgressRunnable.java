/*
 * Delayed task that makes the render task's progress bar visible. It does nothing if the render
 * has already finished and cleared the bar.
 */
package com.qd.smreader.bookread.pdf.view;

import android.view.View;

final class RenderProgressRunnable implements Runnable {

	final PageRenderTask task;

	RenderProgressRunnable(final PageRenderTask task) {
		this.task = task;
	}

	public final void run() {
		if (task.pageView.progressBar != null) {
			task.pageView.progressBar.setVisibility(View.VISIBLE);
		}
	}
}
