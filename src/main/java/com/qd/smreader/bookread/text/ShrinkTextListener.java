/*
 * After layout, shrinks a text view to 12sp when its text wraps to more than one line. For
 * right-aligned views it also applies the given right margin. It removes itself before checking,
 * so it acts only once per registration.
 */
package com.qd.smreader.bookread.text;

import android.util.TypedValue;
import android.view.ViewTreeObserver;
import android.widget.LinearLayout;

import com.qd.smreader.common.view.TextView;

final class ShrinkTextListener implements ViewTreeObserver.OnGlobalLayoutListener {
	final TicketActivity activity;

	final TextView textView;
	final boolean alignRight;
	final int rightMargin;

	ShrinkTextListener(TicketActivity activity, TextView textView, boolean alignRight,
					int rightMargin) {
		this.activity = activity;
		this.textView = textView;
		this.alignRight = alignRight;
		this.rightMargin = rightMargin;
	}

	@Override
	public final void onGlobalLayout() {
		textView.getViewTreeObserver().removeGlobalOnLayoutListener(this);
		if (textView.getLineCount() > 1) {
			textView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 12);
			if (alignRight) {
				// The cast assumes the view sits in a LinearLayout, and requestLayout on the
				// parent makes the new margin take effect.
				LinearLayout.LayoutParams params = (LinearLayout.LayoutParams) textView
								.getLayoutParams();
				params.rightMargin = rightMargin;
				textView.getParent().requestLayout();
			}
		}
	}
}
