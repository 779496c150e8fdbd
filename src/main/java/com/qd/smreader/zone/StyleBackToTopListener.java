/*
 * On click, jumps the list to its first item and puts the saved title back at once.
 */
package com.qd.smreader.zone;

import android.view.View;

final class StyleBackToTopListener implements View.OnClickListener {
	private final StyleActivity activity;

	StyleBackToTopListener(StyleActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onClick(View view) {
		activity.styleLayout.getListView().setSelection(0);
		if (activity.titleText == null) {
			activity.titleText = activity.titleView.getText().toString();
		}
		activity.titleView.setText(activity.titleText);
		// Drops the pending restore message, because the title has already been restored here.
		activity.messageHandler.removeMessages(2);
		activity.isHandlerPosted = false;
	}
}
