/*
 * Starts a new theme request when the user pulls the list header down. The result arrives later in
 * PullCallback, which hides the loading view again.
 */
package com.qd.smreader.skin;

import com.qd.smreader.common.view.RefreshGroup;

final class RefreshListener implements RefreshGroup.OnHeaderViewRefreshListener {
	final ThemeHomeActivity activity;

	RefreshListener(ThemeHomeActivity activity) {
		this.activity = activity;
	}

	public final void onScrollChanged(int scrolly) {
	}

	public final void onRefresh() {
		if (activity.refreshGroup != null) {
			activity.refreshGroup.showLoadingView();
			activity.refreshGroup.hideErrorPage();
		}
		// Reloads through the same path as onCreate, so a refresh rebuilds the page with
		// showTheme.
		activity.loadTheme();
	}
}
