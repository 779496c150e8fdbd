/*
 * Fills itself with the mark_view layout from each constructor, giving a frame that ThumbImageView
 * sizes and places over a tappable image region.
 */
package com.qd.smreader.bookread.ndb.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.widget.FrameLayout;

import com.app.handyreader.R;

public class MarkView extends FrameLayout {
	public MarkView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		initView();
	}

	public MarkView(Context context, AttributeSet attrs) {
		super(context, attrs);
		initView();
	}

	public MarkView(Context context) {
		super(context);
		initView();
	}

	private void initView() {
		// Inflating with a null root drops the layout's own root parameters, so the child gets
		// FrameLayout's default match-parent parameters and fills the mark.
		addView(LayoutInflater.from(getContext()).inflate(R.layout.mark_view, null));
	}
}
