/*
 * Listener for the adapter's cell animations: it clears the adapter's animating flag as soon as an
 * animation it is attached to starts, and does nothing on repeat or end.
 */
package com.qd.smreader.bookshelf.newbookshelf;

import android.view.animation.Animation;

final class AnimationResetListener implements Animation.AnimationListener {
	final BookshelfAdapter adapter;

	AnimationResetListener(BookshelfAdapter bookshelfAdapter) {
		adapter = bookshelfAdapter;
	}

	@Override
	public void onAnimationStart(Animation animation) {
		adapter.animating = false;
	}

	@Override
	public void onAnimationRepeat(Animation animation) {
	}

	@Override
	public void onAnimationEnd(Animation animation) {
	}

}
