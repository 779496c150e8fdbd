/*
 * Activity-stack filter that matches only ChatUserDetailActivity instances; null never matches,
 * and the stored activity plays no part in the test.
 */
package com.qd.smreader.chat;

import com.qd.smreader.BaseActivity;
import com.qd.smreader.common.ActivityStack;

final class UserDetailActivityFilter implements ActivityStack.ActivityFilter
{
	final ChatMoreDetailActivity activity;
	
	UserDetailActivityFilter(final ChatMoreDetailActivity activity) {
		this.activity = activity;
	}

	@Override
	public final boolean test(BaseActivity activity) {
		return activity != null && activity instanceof ChatUserDetailActivity;
	}

}
