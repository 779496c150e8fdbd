/*
 * Activity-stack filter that matches only ChatRoomListActivity instances; null never matches, and
 * the stored activity plays no part in the test.
 */
package com.qd.smreader.chat;

import com.qd.smreader.BaseActivity;
import com.qd.smreader.common.ActivityStack;

final class MoreDetailRoomListFilter implements ActivityStack.ActivityFilter
{
	final ChatMoreDetailActivity activity;
	
	MoreDetailRoomListFilter(final ChatMoreDetailActivity activity) {
		this.activity = activity;
	}

	@Override
	public final boolean test(BaseActivity activity) {
		return activity != null && activity instanceof ChatRoomListActivity;
	}

}
