/*
 * View group that holds page tiles and can release all their bitmaps at once. Layout ignores
 * measured sizes and places each child exactly at the bounds of the PageSlot stored as its tag.
 */
package com.qd.smreader.bookread.pdf.view;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

final class PageContainer extends ViewGroup {

	public PageContainer(final Context context) {
		super(context);
	}

	protected final void onMeasure(final int widthMeasureSpec, final int heightMeasureSpec) {
		super.onMeasure(widthMeasureSpec, heightMeasureSpec);
	}

	@Override
	protected final void onLayout(final boolean changed, final int l, final int t, final int r, final int b) {
		int childCount = getChildCount();
		View view;
		for (int index = 0; index < childCount; index++) {
			view = getChildAt(index);
			// A child without a tag is skipped in this pass because there is no PageSlot to
			// position it by.
			if (view != null && view.getTag() != null) {
				final PageSlot cacheEntry = (PageSlot) view.getTag();
				view.layout(cacheEntry.bounds.left, cacheEntry.bounds.top, cacheEntry.bounds.right,
						cacheEntry.bounds.bottom);
			}
		}
	}

	public final void recycleBitmaps() {
		final int childCount = getChildCount();
		for (int index = 0; index < childCount; index++) {
			// Every child is cast to ImageView and every non-null drawable to BitmapDrawable, so
			// any other child or drawable type throws ClassCastException.
			final ImageView image = (ImageView) getChildAt(index);
			Drawable drawable = image.getDrawable();
			if (drawable != null) {
				drawable.setCallback(null);
				final Bitmap bitmap = ((BitmapDrawable) drawable).getBitmap();
				// The drawable is detached from the view before its bitmap is recycled, so the
				// view cannot draw a recycled bitmap.
				image.setImageDrawable(null);
				if (!bitmap.isRecycled()) {
					bitmap.recycle();
				}
			}
		}
		System.gc();
	}

	/**
	 * Reporting the group as opaque lets the framework skip drawing whatever lies behind it.
	 */
	public final boolean isOpaque() {
		return true;
	}
}
