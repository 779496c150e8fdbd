/*
 * Records a flower-sending statistics event, then shows the activity's send-flowers view for the
 * current private user id.
 */
package com.qd.smreader.chat;

import android.view.View;

import com.qd.smreader.StatisticsHelper;

final class FlowerClickListener implements View.OnClickListener
{
	final ChatRoomActivity activity;
	
	FlowerClickListener(final ChatRoomActivity activity) {
		this.activity = activity;
	}

	@Override
	public final void onClick(View view) {
		StatisticsHelper.recordEvent(this.activity, 30024, "聊天室送花");
		this.activity.sendFlowersView.show(this.activity.privateUserId);
	}

}
