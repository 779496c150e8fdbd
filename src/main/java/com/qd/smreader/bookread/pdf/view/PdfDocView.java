package com.qd.smreader.bookread.pdf.view;

import android.graphics.Rect;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.ViewGroup;

import com.qd.smreader.common.ScreenSize;

/**
 * Shows the current page fitted into the view. A tap on the left or right quarter or a sideways
 * fling turns the page, a tap in the middle shows or hides the menus; two fingers zoom (up to 4x)
 * and one finger then moves the zoomed page.
 */
final class PdfDocView extends ViewGroup implements PinchZoomDetector.ScaleListener {

	static final float MAX_ZOOM = 4f;

	private final PdfViewActivity activity;
	private final PageShapeLoader loader;
	final PdfPageView pageView;
	private final PinchZoomDetector zoomDetector;
	private final GestureDetector gestureDetector;

	private int current = -1;
	float zoom = 1f;
	// Position of the zoomed page's visible area, in page view pixels.
	private int scrollX;
	private int scrollY;
	private boolean scaled;
	private boolean patchPending;
	boolean busy;

	PdfDocView(final PdfViewActivity activity, final PageShapeLoader loader) {
		super(activity);
		this.activity = activity;
		this.loader = loader;
		pageView = new PdfPageView(activity, loader.document);
		addView(pageView);
		zoomDetector = new PinchZoomDetector(activity, this);
		gestureDetector = new GestureDetector(activity, new GestureDetector.SimpleOnGestureListener() {
			@Override
			public boolean onDown(final MotionEvent e) {
				return true;
			}

			@Override
			public boolean onSingleTapUp(final MotionEvent e) {
				final int width = getWidth();
				if (e.getX() < width / 4) {
					activity.flipTo(current - 1);
				} else if (e.getX() > width * 3 / 4) {
					activity.flipTo(current + 1);
				} else {
					activity.toggleMenus();
				}
				return true;
			}

			@Override
			public boolean onScroll(final MotionEvent e1, final MotionEvent e2, final float dx, final float dy) {
				if (zoom > 1f) {
					scrollX += (int) dx;
					scrollY += (int) dy;
					requestLayout();
				}
				return true;
			}

			@Override
			public boolean onFling(final MotionEvent e1, final MotionEvent e2, final float vx, final float vy) {
				if (zoom == 1f && Math.abs(vx) > Math.abs(vy)) {
					activity.flipTo(vx < 0 ? current + 1 : current - 1);
				}
				return true;
			}
		});
	}

	final int getDisplayedViewIndex() {
		return current;
	}

	/**
	 * Shows the page at index, unzoomed; an index out of the document is clamped.
	 */
	final void setDisplayedViewIndex(final int index) {
		final int page = Math.max(0, Math.min(index, loader.getCount() - 1));
		if (page == current && pageView.getPageIndex() == page) {
			return;
		}
		current = page;
		zoom = 1f;
		scrollX = 0;
		scrollY = 0;
		loader.load(pageView, page);
		requestLayout();
	}

	final boolean isBusy() {
		return busy;
	}

	@Override
	public boolean onTouchEvent(final MotionEvent event) {
		zoomDetector.onTouchEvent(event);
		final int action = event.getActionMasked();
		if (event.getPointerCount() > 1) {
			scaled = true;
		} else if (!scaled) {
			gestureDetector.onTouchEvent(event);
		}
		if (action == MotionEvent.ACTION_UP || action == MotionEvent.ACTION_CANCEL) {
			scaled = false;
			patchPending = true;
			requestLayout();
		}
		return true;
	}

	public boolean onScaleBegin(final PinchZoomDetector detector) {
		return pageView.pageSize != null;
	}

	/**
	 * The point under the fingers stays where it is while the zoom changes.
	 */
	public boolean onScale(final PinchZoomDetector detector) {
		final float newZoom = Math.max(1f, Math.min(MAX_ZOOM, zoom * detector.getScale()));
		if (newZoom != zoom && detector.getFocusX() >= 0) {
			final float ratio = newZoom / zoom;
			final float focusX = detector.getFocusX() - pageView.getLeft();
			final float focusY = detector.getFocusY() - pageView.getTop();
			scrollX = (int) (focusX * ratio - detector.getFocusX());
			scrollY = (int) (focusY * ratio - detector.getFocusY());
			zoom = newZoom;
			pageView.clearPatch();
			requestLayout();
		}
		return true;
	}

	@Override
	protected void onMeasure(final int widthMeasureSpec, final int heightMeasureSpec) {
		setMeasuredDimension(MeasureSpec.getSize(widthMeasureSpec), MeasureSpec.getSize(heightMeasureSpec));
	}

	@Override
	protected void onLayout(final boolean changed, final int l, final int t, final int r, final int b) {
		final int width = r - l;
		final int height = b - t;
		final ScreenSize size = pageView.pageSize;
		if (size == null || size.width <= 0 || size.height <= 0) {
			pageView.measure(MeasureSpec.makeMeasureSpec(width, MeasureSpec.EXACTLY),
					MeasureSpec.makeMeasureSpec(height, MeasureSpec.EXACTLY));
			pageView.layout(0, 0, width, height);
			return;
		}
		final float fit = Math.min((float) width / size.width, (float) height / size.height);
		final int pageWidth = (int) (size.width * fit * zoom);
		final int pageHeight = (int) (size.height * fit * zoom);
		scrollX = Math.max(0, Math.min(scrollX, pageWidth - width));
		scrollY = Math.max(0, Math.min(scrollY, pageHeight - height));
		final int left = pageWidth <= width ? (width - pageWidth) / 2 : -scrollX;
		final int top = pageHeight <= height ? (height - pageHeight) / 2 : -scrollY;
		pageView.measure(MeasureSpec.makeMeasureSpec(pageWidth, MeasureSpec.EXACTLY),
				MeasureSpec.makeMeasureSpec(pageHeight, MeasureSpec.EXACTLY));
		pageView.layout(left, top, left + pageWidth, top + pageHeight);
		if (patchPending) {
			patchPending = false;
			pageView.updatePatch(new Rect(-left, -top, width - left, height - top));
		}
	}
}
