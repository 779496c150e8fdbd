/*
 * Once the login asked for from the chat room dialog succeeds, dispatches a pay action on the
 * activity held by ChatRoomActivity.
 */
package com.qd.smreader.chat;

import com.qd.smreader.zone.ndaction.NdActionDispatcher;
import com.qd.smreader.zone.account.LoginChecker;

final class ChatLoginCallback implements LoginChecker.LoginCallback {
	final LoginDialogClickListener owner;

	ChatLoginCallback(final LoginDialogClickListener o) {
		this.owner = o;
	}
	@Override
	public final void logined() {
		NdActionDispatcher.create(owner.activity.activity).pay(owner.activity.activity, null);
	}
}
