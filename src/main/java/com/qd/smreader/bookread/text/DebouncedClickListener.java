package com.qd.smreader.bookread.text;

import android.view.View;

import com.qd.smreader.util.AppUtils;

/**
 * Forwards a click as MSG_SHOW_DIALOG then message 2 to the activity handler, at most once per 200 ms per view.
 */
final class DebouncedClickListener implements View.OnClickListener {
	final TextViewerActivity activity;
	DebouncedClickListener(TextViewerActivity activity) {
		this.activity = activity;
	}
	@Override
	public final void onClick(View v) {
		//防止多次点击
		if (AppUtils.checkFlag(v.hashCode(), 200)) {
			activity.handler.sendEmptyMessage(TextViewerActivity.MSG_SHOW_DIALOG);
			activity.handler.sendEmptyMessage(2);
		}
	}
}
