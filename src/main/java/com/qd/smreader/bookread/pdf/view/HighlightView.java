/*
 * Overlay view that paints translucent rectangles for search hits and, when enabled, for links,
 * taking all its data from the owning PageView. The boxes are held in page coordinates and are
 * scaled to this view's width on each draw.
 */
package com.qd.smreader.bookread.pdf.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;
import android.view.View;

import com.nd.android.pandareader.bookread.pdf.LinkInfo;

final class HighlightView extends View {

	final PageView pageView;

	HighlightView(final PageView pageView, final Context context) {
		super(context);
		this.pageView = pageView;
	}

	protected final void onDraw(final Canvas canvas) {
		super.onDraw(canvas);
		// This factor maps page units to view pixels. Example: with pageView.scale 1, a page 1080
		// units wide and a view 540 pixels wide, scale is 0.5, so a box at left 200 is drawn at
		// 100.
		final float scale = pageView.scale * getWidth() / pageView.pageSize.width;
		// The paint is created lazily and stored on the PageView, so later draws reuse the same
		// object.
		if (pageView.paint == null) {
			pageView.paint = new Paint();
		}
		if (!pageView.highlightsHidden && pageView.searchBoxes != null) {
			pageView.paint.setColor(0x805555FF);
			final RectF[] searchLocations = pageView.searchBoxes;
			for (final RectF location : searchLocations) {
				canvas.drawRect(location.left * scale, location.top * scale, location.right * scale,
						location.bottom * scale, pageView.paint);
			}
		}
		// highlightsHidden suppresses both layers, and links are drawn only when linksHighlighted
		// is also set.
		if (!pageView.highlightsHidden && pageView.links != null && pageView.linksHighlighted) {
			pageView.paint.setColor(0x80FFCC88);
			final LinkInfo[] pageLinks = pageView.links;
			for (final LinkInfo link : pageLinks) {
				canvas.drawRect(link.left * scale, link.top * scale, link.right * scale, link.bottom * scale,
						pageView.paint);
			}
		}
	}
}
