/*
 * Leaves the room through exitRoom whichever dialog button was pressed, since the which value is
 * never read.
 */
package com.qd.smreader.chat;

import android.content.DialogInterface;

/**
 * 功能描述 点击后退出房间
 */
final class DialogDismissClickListener implements DialogInterface.OnClickListener {
	final ChatRoomActivity activity;

	DialogDismissClickListener(ChatRoomActivity a) {
		this.activity = a;
	}
	@Override
	public final void onClick(final DialogInterface dialog, final int which) {
		activity.exitRoom();
	}
}
