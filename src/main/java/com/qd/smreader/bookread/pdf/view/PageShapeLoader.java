package com.qd.smreader.bookread.pdf.view;

import android.util.SparseArray;

import com.nd.android.pandareader.bookread.pdf.PdfParser;
import com.qd.smreader.common.ScreenSize;

/**
 * Hands pages to a page view; each page's size is read once, off the UI thread, and kept.
 */
final class PageShapeLoader {

	final PdfParser document;

	final SparseArray<ScreenSize> pageSizes = new SparseArray<ScreenSize>();

	PageShapeLoader(final PdfParser document) {
		this.document = document;
	}

	int getCount() {
		return document.getPageCount();
	}

	void load(final PdfPageView pageView, final int pageIndex) {
		final ScreenSize size = pageSizes.get(pageIndex);
		if (size != null) {
			pageView.setPage(pageIndex, size);
		} else {
			pageView.blank(pageIndex);
			new PageShapeTask(this, pageIndex, pageView).execute();
		}
	}
}
