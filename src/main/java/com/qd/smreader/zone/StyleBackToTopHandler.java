/*
 * Swaps the activity title between the back-to-top hint and the saved title. It coordinates with
 * StyleScrollListener and StyleBackToTopListener through the shared isHandlerPosted flag and
 * titleText.
 */
package com.qd.smreader.zone;

import android.os.Handler;
import android.os.Message;

import com.app.handyreader.R;

final class StyleBackToTopHandler extends Handler {
	private final StyleActivity activity;

	StyleBackToTopHandler(StyleActivity activity) {
		this.activity = activity;
	}

	// 1 shows the back-to-top hint in the title, 2 restores the saved title
	@Override
	public void handleMessage(Message message) {
		switch (message.what) {
		case 1:
			if (activity.styleLayout.getListView() != null
					&& activity.styleLayout.getListView().getChildCount() > 0) {
				// The current title is saved only when it is not already the hint, so the hint
				// never ends up stored as titleText.
				if (!activity.getResources().getString(R.string.back_to_top)
						.equals(activity.titleView.getText().toString())) {
					if (activity.titleText == null) {
						activity.titleText = activity.titleView.getText()
								.toString();
					}
					activity.titleView.setText(R.string.back_to_top);
				}
				// Restores the title three seconds later; the message goes through this handler,
				// so case 2 handles it.
				sendMessageDelayed(
						activity.messageHandler
								.obtainMessage(2),
						3000);
				activity.isHandlerPosted = true;
			}
			break;
		case 2:
			StyleActivity.setTitle(activity, activity.titleText);
			activity.isHandlerPosted = false;
			break;
		}
	}
}
