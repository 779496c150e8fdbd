/*
 * Touch listener that stops the reward panel's ScrollView from intercepting a gesture, from the
 * press until the release. This lets the touched view receive the moves.
 */
package com.qd.smreader.bookread.text;

import android.view.MotionEvent;
import android.view.View;
import android.widget.ScrollView;

import com.app.handyreader.R;

final class RewardScrollTouchListener implements View.OnTouchListener {

	RewardScrollTouchListener(ReWardActivity activity) {
		rewardActivity = activity;
	}

	final ReWardActivity rewardActivity;

	@Override
	public final boolean onTouch(View view, MotionEvent motionevent) {
		// ACTION_MASK strips the pointer index, so that multi-touch variants of the actions
		// compare correctly.
		switch (motionevent.getAction() & MotionEvent.ACTION_MASK) {
		case MotionEvent.ACTION_DOWN:
			((ScrollView) rewardActivity.rootView.findViewById(R.id.panel_reward_scroll))
			    .requestDisallowInterceptTouchEvent(true);
			break;
		case MotionEvent.ACTION_UP:
			((ScrollView) rewardActivity.rootView.findViewById(R.id.panel_reward_scroll))
			.requestDisallowInterceptTouchEvent(false);
			break;
		default:
			break;
		}
		// Returning false leaves the event unconsumed, so the view's own touch handling still
		// runs.
		return false;
	}
}
