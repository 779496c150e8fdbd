/*
 * After a layout pass, writes the view's on-screen x and y into activity.titleLocation, which must
 * have at least two slots. The listener removes itself first, so the position is captured only
 * once. A null view leaves the listener registered and the location unchanged.
 */
package com.qd.smreader.bookread.text;

import android.view.View;
import android.view.ViewTreeObserver;

final class LocationCaptureListener implements ViewTreeObserver.OnGlobalLayoutListener {
	final TicketActivity activity;
	final View view;
	LocationCaptureListener(TicketActivity activity, View view) {
		this.activity = activity;
		this.view = view;
	}
	@Override
	public final void onGlobalLayout() {
		if (view != null) {
			// 只在首次布局完成后记录一次位置
			view.getViewTreeObserver().removeGlobalOnLayoutListener(this);
			view.getLocationOnScreen(activity.titleLocation);
		}
	}
}
