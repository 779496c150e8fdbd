/*
 * Records touch positions for StyleScrollListener without consuming the event.
 */
package com.qd.smreader.zone;

import android.view.MotionEvent;

import com.qd.smreader.common.view.OnGestureTouchListener;

final class StyleTouchListener implements OnGestureTouchListener {
	private final StyleActivity activity;

	StyleTouchListener(StyleActivity activity) {
		this.activity = activity;
	}

	@Override
	public boolean onGestureTouch(MotionEvent event) {
		float eventY = event.getY();
		switch (event.getAction()) {
		case MotionEvent.ACTION_DOWN:
			// Both fields take the Y coordinate: lastTouchX keeps the press point and lastTouchY
			// follows each move.
			activity.lastTouchX = eventY;
			activity.lastTouchY = eventY;
			break;
		case MotionEvent.ACTION_MOVE:
			activity.lastTouchY = eventY;
			break;
		case MotionEvent.ACTION_UP:
		case MotionEvent.ACTION_CANCEL:
			// Zeroing both on release makes their difference zero, so a later comparison sees no
			// movement.
			activity.lastTouchX = 0;
			activity.lastTouchY = 0;
			break;
		}
		return false;
	}

}
