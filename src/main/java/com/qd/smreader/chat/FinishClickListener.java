/*
 * Click handler that simply finishes the room list activity it was built with.
 */
package com.qd.smreader.chat;

import android.view.View;

final class FinishClickListener implements View.OnClickListener {

	final ChatRoomListActivity activity;

	FinishClickListener(ChatRoomListActivity activity) {
		this.activity = activity;
	}

	public final void onClick(View view) {
		activity.finish();
	}
}
