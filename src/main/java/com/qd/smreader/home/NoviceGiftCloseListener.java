/*
 * Closes the novice gift screen when its close view is clicked, and does nothing else.
 */
package com.qd.smreader.home;

import android.view.View;

final class NoviceGiftCloseListener implements View.OnClickListener {
	final NoviceGiftActivity activity;

	NoviceGiftCloseListener(final NoviceGiftActivity activity) {
		this.activity = activity;
	}

	public final void onClick(final View v) {
		this.activity.finish();
	}

}
