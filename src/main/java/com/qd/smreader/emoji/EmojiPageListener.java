package com.qd.smreader.emoji;

import qd.android.support.v4.view.ViewPager;

/**
 * 表情移动到某一项的监听器
 */
final class EmojiPageListener implements ViewPager.f {
	
	final EmojiLayout layout;
	

	EmojiPageListener(EmojiLayout layout) {
		super();
		this.layout = layout;
	}


	@Override
	public final void a(int position) {
		layout.selectPoint(position);
	}

	@Override
	public final void b(int value) { }
	
}
