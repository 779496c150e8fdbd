/*
 * Handles taps on theme grid items. It holds the activity, which DownloadCallback reaches through
 * this listener.
 */
package com.qd.smreader.skin;

import android.view.View;
import android.widget.AdapterView;

final class ThemeItemClickListener implements AdapterView.OnItemClickListener {

	final ThemeHomeActivity activity;

	ThemeItemClickListener(ThemeHomeActivity activity) {
		this.activity = activity;
	}

	public final void onItemClick(AdapterView<?> parent, View view, int position, long id) {
	}

}
