package com.qd.smreader.chat;

import android.view.View;

/**
 * Closes the room list screen when its view is tapped.
 */
final class FinishClickListener implements View.OnClickListener {

	final ChatRoomListActivity activity;

	FinishClickListener(ChatRoomListActivity paramChatRoomListActivity) {
		activity = paramChatRoomListActivity;
	}

	public final void onClick(View view) {
		activity.finish();
	}
}
