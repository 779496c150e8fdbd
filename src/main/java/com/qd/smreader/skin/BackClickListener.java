/*
 * Closes the theme home screen when the title bar's back button is tapped.
 */
package com.qd.smreader.skin;

import android.view.View;

final class BackClickListener implements View.OnClickListener {
	final ThemeHomeActivity activity;

	BackClickListener(ThemeHomeActivity activity) {
		this.activity = activity;
	}

	public final void onClick(View v) {
		activity.finish();
	}
}
