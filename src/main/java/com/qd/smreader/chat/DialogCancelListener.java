/*
 * When the dialog is cancelled, it is dismissed first and then the room is left through the
 * activity's exitRoom.
 */
package com.qd.smreader.chat;

import android.content.DialogInterface;

/**
 * 功能描述 取消对话框时退出房间
 */
final class DialogCancelListener implements DialogInterface.OnCancelListener {
	final ChatRoomActivity activity;

	DialogCancelListener(ChatRoomActivity a) {
		this.activity = a;
	}
	@Override
	public final void onCancel(final DialogInterface dialog) {
		dialog.dismiss();
		activity.exitRoom();
	}
}
