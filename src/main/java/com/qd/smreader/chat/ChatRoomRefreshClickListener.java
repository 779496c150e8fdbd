/*
 * On click, reloads the room and then closes both the emoji panel and the add panel, when the
 * emoji layout exists.
 */
package com.qd.smreader.chat;

import android.view.View;

// 更新
final class ChatRoomRefreshClickListener implements View.OnClickListener {
	final ChatRoomActivity activity;

	ChatRoomRefreshClickListener(ChatRoomActivity a) {
		this.activity = a;
	}
	@Override
	public final void onClick(final View v) {
		activity.reloadRoom();
		if (activity.emojiLayout != null) {
			activity.emojiLayout.hideEmojiPanel(true);
			activity.emojiLayout.hideAddPanel(true);
		}
	}
}
