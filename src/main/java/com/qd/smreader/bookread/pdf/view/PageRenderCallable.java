/*
 * Background job that renders one page region into a bitmap, posts a runnable to the UI thread to
 * display the result, and returns the page's cache slot.
 */
package com.qd.smreader.bookread.pdf.view;

import android.graphics.Bitmap;
import android.graphics.Rect;

import com.qd.smreader.common.ScreenSize;
import com.qd.smreader.common.view.ImageView;
import com.qd.smreaderlib.util.Logger;

import java.util.concurrent.Callable;

final class PageRenderCallable implements Callable {

	final PageView pageView;
	final Rect srcRect;
	final Bitmap bitmap;
	final ScreenSize pageSize;
	final ImageView imageView;
	final Rect destRect;
	final PageSlot cacheEntry;

	PageRenderCallable(final PageView pageView, final Rect srcRect, final Bitmap bitmap, final ScreenSize pageSize,
			final ImageView imageView, final Rect destRect, final PageSlot cacheEntry) {
		this.pageView = pageView;
		this.srcRect = srcRect;
		this.bitmap = bitmap;
		this.pageSize = pageSize;
		this.imageView = imageView;
		this.destRect = destRect;
		this.cacheEntry = cacheEntry;
	}

	public final Object call() {
		return renderPage();
	}

	private PageSlot renderPage() {
		// Drawing is synchronized on this callable. A missing source rect, or a null or recycled
		// bitmap, skips the draw.
		synchronized (this) {
			try {
				if (srcRect != null && bitmap != null && !bitmap.isRecycled()) {
					pageView.drawPage(bitmap, pageSize.width, pageSize.height, srcRect.left, srcRect.top, srcRect.width(),
							srcRect.height());
				}
			} catch (Exception e) {
				// A rendering failure is only logged. The result is still posted and the slot
				// still returned, so the view shows whatever the bitmap already holds.
				Logger.error(e);
			}
		}

		pageView.post(new RenderResultRunnable(this));

		return cacheEntry;
	}
}
