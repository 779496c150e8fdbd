/*
 * Handles pull-to-refresh on the chat room screen: clears any error page first, when the refresh
 * group exists, then asks the activity to reload its room list.
 */
package com.qd.smreader.chat;

import com.qd.smreader.common.view.RefreshGroup;

final class RoomRefreshListener implements RefreshGroup.RefreshListener
{
	final ChatRoomActivity activity;
	
	RoomRefreshListener(final ChatRoomActivity activity) {
		this.activity = activity;
	}

	@Override
	public final void onRefresh() {
		if (this.activity.refreshGroup != null) {
			this.activity.refreshGroup.hideErrorPage();
		}
		this.activity.refreshRoomList();
	}

	@Override
	public final void onScrollChanged(int state) {
		
	}

}
