/*
 * On a click, hides the loading indicator, runs the activity's closeReader step and then finishes
 * the activity, in that order.
 */
package com.qd.smreader.bookread.text;

import android.view.View;

final class CloseClickListener implements View.OnClickListener {
	final TextViewerActivity activity;
	CloseClickListener(TextViewerActivity activity) {
		this.activity = activity;
	}
	@Override
	public final void onClick(View v) {
		activity.hideLoading();
		activity.closeReader();
		activity.finish();
	}
}
