/*
 * On click, logs share event 73000 and opens the form's share URL through AppUtils.
 */
package com.qd.smreader.zone;

import android.view.View;

import com.qd.netprotocol.FormEntity;
import com.qd.smreader.StatisticsHelper;
import com.qd.smreader.util.AppUtils;

final class StyleShareClickListener implements View.OnClickListener {
	private final StyleActivity activity;
	private final FormEntity.StyleForm41 form;

	StyleShareClickListener(StyleActivity activity, FormEntity.StyleForm41 form) {
		this.activity = activity;
		this.form = form;
	}

	@Override
	public void onClick(View view) {
		// Runs only when AppUtils.checkFlag accepts this view's hash code with 1000; otherwise the
		// click does nothing.
		if (AppUtils.checkFlag(view.hashCode(), 1000)) {
			StatisticsHelper.recordEvent(activity.getApplicationContext(),
					73000, "末页推—分享给小伙伴");
			AppUtils.handleUrlClick(activity.activityRef, form.shareUrl);
		}
	}

}
