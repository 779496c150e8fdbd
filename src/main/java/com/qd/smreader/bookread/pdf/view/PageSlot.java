/*
 * Mutable record for one page tile: the page index, the page size and the pixel bounds that
 * PageContainer uses to lay out the child tagged with it.
 */
package com.qd.smreader.bookread.pdf.view;

import android.graphics.Rect;

import com.qd.smreader.common.ScreenSize;

final class PageSlot {

	public int page;
	public ScreenSize pageSize;
	public Rect bounds;

	public PageSlot(final int page, final ScreenSize pageSize, final Rect bounds) {
		this.page = page;
		this.pageSize = pageSize;
		this.bounds = bounds;
	}

}
