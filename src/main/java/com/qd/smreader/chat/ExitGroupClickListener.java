/*
 * Handles the exit-group button: records a statistics event, then sends empty message 0 to the
 * detail activity's handler and leaves the follow-up to that handler.
 */
package com.qd.smreader.chat;

import android.view.View;

import com.qd.smreader.StatisticsHelper;

final class ExitGroupClickListener implements View.OnClickListener
{
	final ChatMoreDetailActivity activity;
	
	ExitGroupClickListener(final ChatMoreDetailActivity activity) {
		this.activity = activity;
	}

	@Override
	public final void onClick(View v) {
		StatisticsHelper.recordEvent(this.activity.getApplicationContext(), 30013, "聊天室—群聊用户页面—退出群聊");
		this.activity.handler.sendEmptyMessage(0);
	}

}
