package com.qd.smreader.bookread.pdf.view;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.RectF;
import android.os.AsyncTask;
import android.os.Handler;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ProgressBar;

import com.nd.android.pandareader.bookread.pdf.LinkInfo;
import com.qd.smreader.common.ScreenSize;

import java.util.concurrent.Future;

/**
 * One page on screen: the whole page drawn at the size it is laid out at first (pageImage), a
 * sharper part of the visible area once the page is zoomed (the patch, laid over currentRect), and
 * the link and search boxes on top. Subclasses draw through their document.
 */
public abstract class PageView extends ViewGroup {

	final Context context;
	final Handler handler = new Handler();

	int pageIndex = -1;

	// Page size in document units; the links and search boxes use the same units.
	ScreenSize pageSize;

	float scale = 1f;

	Bitmap pageBitmap;
	final ImageView pageImage;
	ProgressBar progressBar;

	LinkInfo[] links;
	RectF[] searchBoxes;
	boolean linksHighlighted;
	boolean highlightsHidden;
	Paint paint;

	private final HighlightView highlightView;

	// The patch view; touchLayer is laid over the patch rectangle once a patch is drawn.
	final com.qd.smreader.common.view.ImageView patchView;
	View touchLayer;
	ScreenSize currentSize;
	Rect currentRect;

	private PageRenderTask renderTask;
	private Future<?> patchTask;

	public PageView(final Context context) {
		super(context);
		this.context = context;
		setBackgroundColor(Color.WHITE);
		pageImage = new ImageView(context);
		pageImage.setScaleType(ImageView.ScaleType.FIT_XY);
		addView(pageImage);
		patchView = new com.qd.smreader.common.view.ImageView(context);
		patchView.setScaleType(ImageView.ScaleType.FIT_XY);
		addView(patchView);
		touchLayer = patchView;
		highlightView = new HighlightView(this, context);
		highlightView.setVisibility(View.INVISIBLE);
		addView(highlightView);
	}

	/**
	 * Draws the page scaled to w x h into bitmap, from (x0, y0) on, w0 x h0 wide.
	 */
	abstract void drawPage(Bitmap bitmap, int w, int h, int x0, int y0, int w0, int h0);

	abstract LinkInfo[] getLinks();

	final int getPageIndex() {
		return pageIndex;
	}

	/**
	 * Shows an empty page while its size is still loading.
	 */
	void blank(final int page) {
		cancelTasks();
		pageIndex = page;
		pageSize = null;
		links = null;
		searchBoxes = null;
		clearPatch();
		pageImage.setImageBitmap(null);
		pageBitmap = null;
		highlightView.setVisibility(View.INVISIBLE);
	}

	/**
	 * Sets the page and its size; the page is drawn once it is laid out.
	 */
	void setPage(final int page, final ScreenSize size) {
		blank(page);
		pageSize = size;
		highlightView.setVisibility(View.VISIBLE);
		requestLayout();
	}

	private void renderEntire(final int width, final int height) {
		if (pageSize == null || pageBitmap != null) {
			return;
		}
		pageBitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
		renderTask = new PageRenderTask(this, width, height);
		renderTask.execute();
	}

	/**
	 * Draws the visible part (view coordinates) sharp when the page is shown larger than its whole
	 * bitmap; otherwise the patch is dropped.
	 */
	void updatePatch(final Rect visible) {
		if (pageSize == null || pageBitmap == null || getWidth() <= pageBitmap.getWidth()) {
			clearPatch();
			return;
		}
		final Rect area = new Rect(visible);
		if (!area.intersect(0, 0, getWidth(), getHeight()) || area.isEmpty()) {
			return;
		}
		if (patchTask != null) {
			patchTask.cancel(false);
		}
		final ScreenSize size = new ScreenSize(getWidth(), getHeight());
		final Bitmap bitmap = Bitmap.createBitmap(area.width(), area.height(), Bitmap.Config.ARGB_8888);
		patchTask = PdfThreadPool.getThreadPool().submit(
				new PageRenderCallable(this, area, bitmap, size, patchView, area, new PageSlot(pageIndex, size, area)));
	}

	void clearPatch() {
		if (patchTask != null) {
			patchTask.cancel(false);
			patchTask = null;
		}
		patchView.setImageBitmap(null);
		currentRect = null;
		currentSize = null;
		patchView.layout(0, 0, 0, 0);
	}

	void cancelTasks() {
		if (renderTask != null) {
			renderTask.cancel(false);
			renderTask = null;
		}
		if (patchTask != null) {
			patchTask.cancel(false);
			patchTask = null;
		}
		handler.removeCallbacksAndMessages(null);
		if (progressBar != null) {
			removeView(progressBar);
			progressBar = null;
		}
	}

	@Override
	protected void onMeasure(final int widthMeasureSpec, final int heightMeasureSpec) {
		setMeasuredDimension(MeasureSpec.getSize(widthMeasureSpec), MeasureSpec.getSize(heightMeasureSpec));
		if (progressBar != null) {
			progressBar.measure(MeasureSpec.UNSPECIFIED, MeasureSpec.UNSPECIFIED);
		}
	}

	@Override
	protected void onLayout(final boolean changed, final int l, final int t, final int r, final int b) {
		final int width = r - l;
		final int height = b - t;
		pageImage.layout(0, 0, width, height);
		highlightView.layout(0, 0, width, height);
		// A patch drawn for another page size no longer fits.
		if (currentSize != null && (currentSize.width != width || currentSize.height != height)) {
			clearPatch();
		}
		if (currentRect != null) {
			patchView.layout(currentRect.left, currentRect.top, currentRect.right, currentRect.bottom);
		} else {
			patchView.layout(0, 0, 0, 0);
		}
		if (progressBar != null) {
			final int w = progressBar.getMeasuredWidth();
			final int h = progressBar.getMeasuredHeight();
			progressBar.layout((width - w) / 2, (height - h) / 2, (width + w) / 2, (height + h) / 2);
		}
		if (width > 0 && height > 0) {
			renderEntire(width, height);
		}
	}
}
