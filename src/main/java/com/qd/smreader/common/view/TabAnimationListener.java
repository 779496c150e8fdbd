/*
 * Animation listener for a TabGroup tab switch: it marks the group as animating when the animation
 * starts and, when it ends, posts a tab-changed message carrying the tab index and an indicator
 * message to the group's handler, both delayed 10 ms.
 */
package com.qd.smreader.common.view;

import android.view.animation.Animation;

/**
 * 动画执行响应监听
 * 
 */
final class TabAnimationListener implements Animation.AnimationListener {

	final TabGroup tabGroup;

	final int index;

	TabAnimationListener(TabGroup tabGroup, int index) {
		this.tabGroup = tabGroup;
		this.index = index;
	}

	@Override
	public final void onAnimationStart(Animation animation) {
		tabGroup.animating = true;
	}

	@Override
	public final void onAnimationRepeat(Animation animation) {
	}

	@Override
	public final void onAnimationEnd(Animation animation) {
		if (tabGroup.handler != null) {
			tabGroup.handler.sendMessageDelayed(tabGroup.handler.obtainMessage(1000, index, 0, null), 10);
            tabGroup.handler.sendEmptyMessageDelayed(1020,10);
		}
	}
}
