/*
 * Loads the next page when the list is scrolled to its end and no load is running.
 */
package com.qd.smreader.chat;

import android.widget.AbsListView;

final class MoreDetailScrollListener implements AbsListView.OnScrollListener
{
	final ChatMoreDetailActivity activity;
	
	MoreDetailScrollListener(final ChatMoreDetailActivity activity) {
		this.activity = activity;
	}
	
	@Override
	public final void onScrollStateChanged(AbsListView view, int scrollState) {
	}

	@Override
	public final void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
		// Example: first visible item 10 plus 8 visible items reaches a total of 18, so a load
		// starts. While isLoading is true, repeated scroll callbacks skip the call.
		if (!this.activity.isLoading && firstVisibleItem + visibleItemCount >= totalItemCount) {
			ChatMoreDetailActivity.loadPage(this.activity, false);
		}
	}

}
