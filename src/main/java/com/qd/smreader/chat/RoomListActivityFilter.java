/*
 * Activity-stack filter that matches only ChatRoomListActivity instances; null never matches, and
 * the stored activity plays no part in the test.
 */
package com.qd.smreader.chat;

import com.qd.smreader.BaseActivity;
import com.qd.smreader.common.ActivityStack;

final class RoomListActivityFilter implements ActivityStack.ActivityFilter
{
	final ChatRoomActivity activity;
	
	RoomListActivityFilter(final ChatRoomActivity activity) {
		this.activity = activity;
	}

	@Override
	public final boolean test(BaseActivity activity) {
		return activity != null && activity instanceof ChatRoomListActivity;
	}

}
