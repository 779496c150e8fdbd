/*
 * Accepts only activities whose reported type is text_view, so an ActivityStack search using it
 * finds an open text viewer.
 */
package com.qd.smreader.bookread.ndb;

import com.qd.smreader.BaseActivity;
import com.qd.smreader.common.ActivityStack;

final class TextViewFilter implements ActivityStack.ActivityFilter {

	final NdbType1Activity activity;

	TextViewFilter(NdbType1Activity activity) {
		this.activity = activity;
	}

	@Override
    public final boolean test(BaseActivity activity) {
	    return BaseActivity.ActivityType.text_view.equals(activity.getActivityType());
    }
}
