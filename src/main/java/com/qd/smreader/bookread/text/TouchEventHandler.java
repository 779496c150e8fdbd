/*
 * Shows the activity's rolling controller whenever a message arrives. The point comes from the
 * MotionEvent carried in message.obj, or is null when no event is attached. Nothing happens when
 * there is no controller.
 */
package com.qd.smreader.bookread.text;

import android.graphics.PointF;
import android.os.Handler;
import android.os.Message;
import android.view.MotionEvent;

import com.qd.smreader.common.RollingController;

final class TouchEventHandler extends Handler {
	final TextViewerActivity activity;

	TouchEventHandler(TextViewerActivity access) {
		super();
		activity = access;
	}

	public final void handleMessage(Message message) {
		if (activity.rollingController != null) {
			PointF point = null;
			if (message.obj != null && (message.obj instanceof MotionEvent)) {
				MotionEvent motionevent = (MotionEvent) message.obj;
				// Raw coordinates are relative to the screen, not to the view that received the
				// touch.
				point = new PointF(motionevent.getRawX(), motionevent.getRawY());
			}
			RollingController rollingcontroller = activity.rollingController;
			int code = message.what;
			rollingcontroller.show(point);
		}
	}
}
