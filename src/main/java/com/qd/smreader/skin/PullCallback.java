/*
 * Receives the result of the theme page request from ThemeHomeActivity.loadTheme. On success it
 * clears the loading and error states, ends the pull-to-refresh, and hands the data to showTheme.
 * On error it shows the error page and sets a fixed title, because the server caption is unknown.
 */
package com.qd.smreader.skin;

import com.app.handyreader.R;
import com.qd.netprotocol.NdThemeData;
import com.qd.smreader.common.data.DataPullover;
import com.qd.smreader.common.data.PullListener;

final class PullCallback implements PullListener {

	final ThemeHomeActivity activity;

	PullCallback(ThemeHomeActivity activity) {
		this.activity = activity;
	}

	public final void onPulled(int requestId, Object response, DataPullover.RequestOptions options) {
		// The cast relies on loadTheme asking for NdThemeData.class as the response type.
		NdThemeData themeData = (NdThemeData) response;
		if (activity.refreshGroup != null) {
			activity.refreshGroup.hideLoadingView();
			activity.refreshGroup.hideErrorPage();
			activity.refreshGroup.doHeaderViewRefreshComplete();
		}
		activity.showTheme(themeData);
	}

	public final void onError(int requestId, int error, DataPullover.RequestOptions options) {
		if (activity.refreshGroup != null) {
			activity.refreshGroup.hideLoadingView();
			activity.refreshGroup.showErrorPage();
			activity.refreshGroup.doHeaderViewRefreshComplete();
		}
		if (activity.titleView != null) {
			// On success showTheme puts the server caption in the title, so this fallback is the
			// only title after a failed load.
			activity.titleView.setText(R.string.label_change_theme);
		}
	}
}
