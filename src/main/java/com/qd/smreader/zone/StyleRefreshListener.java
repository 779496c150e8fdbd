/*
 * Handles pull-to-refresh by reloading the style layout.
 */
package com.qd.smreader.zone;

import android.support.v4.widget.SwipeRefreshLayout;

final class StyleRefreshListener implements SwipeRefreshLayout.OnRefreshListener{
	private final StyleActivity activity;

	StyleRefreshListener(StyleActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onRefresh() {
		if (activity.styleLayout != null) {
			activity.styleLayout.reloadWithLatch(false, true, null);
		} else {
			// Without a layout there is nothing to reload, so the spinner is stopped here.
			activity.swipeRefreshLayout.setRefreshing(false);
		}
	}
}
