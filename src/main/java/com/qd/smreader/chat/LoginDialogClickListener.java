/*
 * On a dialog button click, leaves the room and then asks LoginChecker for a login, passing a
 * ChatLoginCallback that goes on once the login succeeds.
 */
package com.qd.smreader.chat;

import android.content.DialogInterface;

import com.qd.smreader.zone.account.LoginChecker;

/**
 * 功能描述 退出房间（跳转登陆页面）
 */
final class LoginDialogClickListener implements DialogInterface.OnClickListener {
	final ChatRoomActivity activity;

	LoginDialogClickListener(ChatRoomActivity a) {
		this.activity = a;
	}
	@Override
	public final void onClick(final DialogInterface dialog, final int which) {
		activity.exitRoom();
		LoginChecker.getInstance().requireLogin(activity.activity, new ChatLoginCallback(this));
	}
}
