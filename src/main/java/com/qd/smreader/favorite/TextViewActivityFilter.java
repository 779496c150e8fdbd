/*
 * Activity-stack filter that matches only activities whose activity type is text_view; the
 * BookNotePage it holds plays no part in the test.
 */
package com.qd.smreader.favorite;

import com.qd.smreader.BaseActivity;
import com.qd.smreader.common.ActivityStack;

final class TextViewActivityFilter implements ActivityStack.ActivityFilter {

	final BookNotePage owner;

	TextViewActivityFilter(BookNotePage bookNotePage) {
		owner = bookNotePage;
	}

	@Override
	public final boolean test(BaseActivity obj) {
		return BaseActivity.ActivityType.text_view.equals(obj.getActivityType());
	}
}
