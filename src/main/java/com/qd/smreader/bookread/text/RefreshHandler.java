/*
 * When any message arrives, if there is no auto-scroll helper or its state is not 1, both
 * auto-scroll flags are cleared and the activity leaves its waiting state.
 */
package com.qd.smreader.bookread.text;

import android.os.Handler;
import android.os.Message;

final class RefreshHandler extends Handler {
	final TextViewerActivity activity;

	RefreshHandler(TextViewerActivity access) {
		super();
		activity = access;
	}

	public final void handleMessage(Message message) {
		if (activity.autoScrollHelper == null || activity.autoScrollHelper.getState() != 1) {
			activity.autoScrolling = false;
			activity.autoScrollRequested = false;
			TextViewerActivity.setWaitingState(activity, false);
		}
	}
}
