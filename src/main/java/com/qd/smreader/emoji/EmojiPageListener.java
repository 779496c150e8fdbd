/*
 * Relays each ViewPager page selection to the owning EmojiLayout's selectPoint with the new page
 * index, and ignores scroll-state changes.
 */
package com.qd.smreader.emoji;

import android.support.v4.view.ViewPager;

/**
 * 表情移动到某一项的监听器
 */
final class EmojiPageListener extends ViewPager.SimpleOnPageChangeListener {
	
	final EmojiLayout layout;
	

	EmojiPageListener(EmojiLayout layout) {
		super();
		this.layout = layout;
	}


	@Override
	public final void onPageSelected(int position) {
		layout.selectPoint(position);
	}

	@Override
	public final void onPageScrollStateChanged(int value) { }
	
}
