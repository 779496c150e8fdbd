/*
 * On a click, hides the clicked view, syncs the book shelf and dismisses the menu dialog if one
 * exists. Clicks are accepted at most once per 1500 ms, keyed by the view's hashCode.
 */
package com.qd.smreader.bookread.text;

import android.view.View;

import com.qd.smreader.util.AppUtils;

final class DismissClickListener implements View.OnClickListener {
	final TextViewerActivity activity;
	DismissClickListener(TextViewerActivity activity) {
		this.activity = activity;
	}
	@Override
	public final void onClick(View v) {
		if (AppUtils.checkFlag(v.hashCode(), 1500)) {
			v.setVisibility(View.GONE);
			activity.syncBookShelf();
			if (activity.menuDialog != null) {
				activity.menuDialog.dismiss();
			}
		}
	}
}
