/*
 * AsyncTask that reads one page's size from the loader's document off the main thread and caches
 * it in the loader's size map. If the target view still shows that page, the size is applied to
 * it.
 */
package com.qd.smreader.bookread.pdf.view;

import android.os.AsyncTask;

import com.qd.smreader.common.ScreenSize;
import com.qd.smreaderlib.util.Logger;

final class PageShapeTask extends AsyncTask {

	final PageShapeLoader owner;
	final int pageIndex;
	final PdfPageView pageView;

	PageShapeTask(final PageShapeLoader owner, final int pageIndex, final PdfPageView pageView) {
		this.owner = owner;
		this.pageIndex = pageIndex;
		this.pageView = pageView;
	}

	protected final Object doInBackground(final Object[] args) {
		ScreenSize shape = owner.document.getPageSize(pageIndex);

		// A negative width or height is logged and replaced by the current screen size, so this
		// task never stores a negative size.
		if (shape.width < 0 || shape.height < 0) {
			Logger.error("** revise pdf shape: " + pageIndex + " **");
			shape = ScreenSize.current();
		}

		return shape;
	}

	protected final void onPostExecute(final Object shape) {
		super.onPostExecute(shape);
		owner.pageSizes.put(pageIndex, (ScreenSize) shape);

		// The view may have moved to another page while the task ran. The size is always cached
		// but is applied only if the page index still matches.
		if (pageView.getPageIndex() == pageIndex)
			pageView.setPage(pageIndex, (ScreenSize) shape);
	}
}
