/*
 * Maps the animation fraction to a Float offset from startValue, using endValue as an amplitude
 * rather than a target value.
 */
package com.qd.smreader.bookshelf.newbookshelf;

import android.animation.TypeEvaluator;

/**
 * 弹簧式跳动的估值器
 */
final class ItemJumpEvaluator implements TypeEvaluator {
	final BookshelfItemView itemView;

	ItemJumpEvaluator(BookshelfItemView itemview) {
		itemView = itemview;
	}

	@Override
	public final Object evaluate(float fraction, Object startValue, Object endValue) {
		final Float startFloat = (Float) startValue;
		final Float endFloat = (Float) endValue;

		// The curve is piecewise and continuous: with start 0 and end 10, fraction 0.1 gives 4 and
		// 0.25 gives 10. The value then falls to 8 by 0.5 and stays at 8 until the end.
		if (fraction >= 0.25 && fraction < 0.5) {
			return Float.valueOf((float) (startFloat + (0.25 - fraction) * 0.8 * endFloat + endFloat));
		} else if (fraction < 0.25) {
			return Float.valueOf((float) (startFloat + (fraction - 0.25) * 4.0 * endFloat + endFloat));
		} else {
			return Float.valueOf((float) (startFloat + endFloat * 0.8));
		}
	}
}
