/*
 * Opens the gift link through AppUtils.handleUrlClick when it is not empty, then finishes the
 * novice gift screen either way, so an empty link just closes it.
 */
package com.qd.smreader.home;

import android.text.TextUtils;
import android.view.View;

import com.qd.smreader.util.AppUtils;

final class NoviceGiftLinkClickListener implements View.OnClickListener {
	final NoviceGiftActivity activity;
	private final String url;

	NoviceGiftLinkClickListener(final NoviceGiftActivity activity,
			final String url) {
		this.activity = activity;
		this.url = url;
	}

	public final void onClick(final View v) {
		if (!TextUtils.isEmpty(this.url)) {
			AppUtils.handleUrlClick(this.activity, this.url);
		}
		this.activity.finish();
	}

}
