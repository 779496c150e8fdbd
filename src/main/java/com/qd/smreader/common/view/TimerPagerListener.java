/*
 * Timer callback that moves the pager to its next page on each tick unless the user is touching
 * it.
 */
package com.qd.smreader.common.view;

final class TimerPagerListener implements TimerHandler.TimerCallback {

	final TimerPagerLayout timerPager;

	TimerPagerListener(TimerPagerLayout timerPager) {
		this.timerPager = timerPager;
	}

	/**
	 * 用户未触摸时翻到下一页
	 */
	@Override
	public final void onTick() {
		if(!timerPager.userTouching){
			timerPager.scrollToNextPage();
		}
	}
}
