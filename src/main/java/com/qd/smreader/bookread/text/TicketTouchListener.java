/*
 * Manages focus and scroll interception while a view on the ticket screen is touched. On press it
 * clears the view's focus and stops the reward scroll view from taking over the gesture. On
 * release it clears focus again unless the touch is above the title bar, and lets the scroll view
 * intercept again.
 */
package com.qd.smreader.bookread.text;

import android.view.MotionEvent;
import android.view.View;
import android.widget.ScrollView;

import com.app.handyreader.R;

final class TicketTouchListener implements View.OnTouchListener {
	final TicketActivity activity;
	TicketTouchListener(TicketActivity activity) {
		this.activity = activity;
	}
	
	@Override
	public final boolean onTouch(View v, MotionEvent event) {
		// Masking the action removes the pointer index bits, so down and up events are matched
		// even during multi-touch.
		switch (event.getAction() & MotionEvent.ACTION_MASK) {
		// 手指按下的时候
		case MotionEvent.ACTION_DOWN:
			// 让输入控件失去焦点
			v.clearFocus();
			if (activity.mainView != null) {
				View scrollView = activity.mainView.findViewById(R.id.panel_reward_scroll);
				if (scrollView != null && scrollView instanceof ScrollView) {
					((ScrollView) scrollView).requestDisallowInterceptTouchEvent(true);
				}
			}
			break;
		case MotionEvent.ACTION_UP:
			// 抬起的点不在记录的位置上时，让输入控件失去焦点。
			if (!TicketActivity.isAboveTitlebar(activity, activity.titleLocation)) {
				v.clearFocus();
			}
			if (activity.mainView != null) {
				View scrollView = activity.mainView.findViewById(R.id.panel_reward_scroll);
				if (scrollView != null && scrollView instanceof ScrollView) {
					((ScrollView) scrollView).requestDisallowInterceptTouchEvent(false);
				}
			}
			break;
		}
		// Returning false leaves the event unconsumed, so the view still handles the touch itself.
		return false;
	}
}
