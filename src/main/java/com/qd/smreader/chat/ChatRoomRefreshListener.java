/*
 * Handles swipe-to-refresh by reloading the style layout. Without a style layout it stops the
 * refresh spinner at once, so the spinner does not stay visible.
 */
package com.qd.smreader.chat;

import android.support.v4.widget.SwipeRefreshLayout;

/**
 * 功能描述 起到 刷新作用
 */
final class ChatRoomRefreshListener implements SwipeRefreshLayout.OnRefreshListener {
	final ChatRoomActivity activity;

	ChatRoomRefreshListener(ChatRoomActivity a) {
		this.activity = a;
	}
	@Override
	public final void onRefresh() {
		if (activity.styleLayout != null) {
			activity.styleLayout.reloadWithLatch(false, true, null);
		} else {
			activity.swipeRefresh.setRefreshing(false);
		}
	}
}
