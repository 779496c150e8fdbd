/*
 * Uses the given size as the content layout's bottom padding when padding is on, and resets it to
 * zero otherwise.
 */
package com.qd.smreader.chat;

import com.qd.smreader.BaseActivity;

/**
 * 功能描述 根据状态调整内容布局的底部内边距
 */
final class KeyboardPaddingListener implements BaseActivity.PaddingListener {
	final ChatRoomActivity activity;

	KeyboardPaddingListener(ChatRoomActivity a) {
		this.activity = a;
	}
	@Override
	public final void onPaddingChanged(final boolean padding, final int size) {
		if (activity.contentLayout != null) {
			if (padding) {
				// Left, top and right padding are always set to zero.
				activity.contentLayout.setPadding(0, 0, 0, size);
			} else {
				activity.contentLayout.setPadding(0, 0, 0, 0);
			}
		}
	}
}
