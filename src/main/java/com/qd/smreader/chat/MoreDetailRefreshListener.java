/*
 * Handles pull-to-refresh on the detail screen. The list is replaced with a new empty one and the
 * offset is reset to 0 before loading, so loading starts again from the first page. It passes true
 * to loadPage, while the scroll listener passes false.
 */
package com.qd.smreader.chat;

import com.qd.smreader.common.view.RefreshGroup;

import java.util.ArrayList;

final class MoreDetailRefreshListener implements RefreshGroup.RefreshListener
{
	final ChatMoreDetailActivity activity;
	
	MoreDetailRefreshListener(final ChatMoreDetailActivity activity) {
		this.activity = activity;
	}

	@Override
	public final void onRefresh() {
		this.activity.dataList = new ArrayList<>();
		this.activity.offset = 0;
		ChatMoreDetailActivity.loadPage(this.activity, true);
	}

	@Override
	public final void onScrollChanged(int state) {
		
	}

}
