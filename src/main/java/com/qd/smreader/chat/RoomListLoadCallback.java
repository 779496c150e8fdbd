package com.qd.smreader.chat;

/**
 * Connects the room-list activity to ChatHandler's send, reply and timeout events.
 */
final class RoomListLoadCallback implements ChatHandler.ChatHandlerCallback {
	final ChatRoomListActivity activity;

	RoomListLoadCallback(ChatRoomListActivity activity) {
		this.activity = activity;
	}

	public final void onSend(Object request) {
		activity.onSendRequested();
	}

	public final void onReply(Object reply) {
		activity.refreshOnReply();
	}

	public final void onTimeout(Object request) {
		// On timeout, stops any loading or pull-to-refresh spinner so the UI does not stay stuck.
		if (activity.refreshGroup != null) {
			activity.refreshGroup.hideLoadingView();
			if (activity.refreshGroup.isHeaderViewRefresh())
				activity.refreshGroup.doHeaderViewRefreshComplete();
		}
		// The empty view shows only when nothing is loaded. Any rooms already loaded stay visible.
		if ((activity.roomList == null)
				|| (activity.roomList.size() == 0))
			activity.showEmptyView();
	}
}
