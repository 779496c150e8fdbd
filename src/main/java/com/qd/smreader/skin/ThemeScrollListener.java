/*
 * Fades the theme page title bar in as the banner header scrolls under it. The fade comes from how
 * far the header's parent view has moved up, compared with the space between the title bar's
 * bottom and the header's full height. Once the list has scrolled past the first positions, or if
 * there is no banner container, the title bar uses its full opaque colors.
 */
package com.qd.smreader.skin;

import android.annotation.SuppressLint;
import android.view.View;
import android.widget.AbsListView;

import com.app.handyreader.R;
import com.qd.smreader.setting.ReaderSettings;
import com.qd.smreader.util.theme.SkinHelper;

final class ThemeScrollListener implements AbsListView.OnScrollListener {
	final ThemeHomeActivity activity;

	ThemeScrollListener(ThemeHomeActivity activity) {
		this.activity = activity;
	}

	public final void onScrollStateChanged(AbsListView view, int scrollState) {
	}

	@SuppressLint("NewApi")
	public final void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
		// bottom holds the computed opacity in 0..255, and 0 means the bar should look fully
		// transparent.
		int bottom = 0;
		int alpha = 255;
		int colorResId = R.color.common_white;
		// Fade the title bar in while the banner header scrolls out of view
		if (activity.advContainer != null && firstVisibleItem < activity.gridView.getNumColumns() * 2) {
			View rView = (View) activity.advContainer.getParent();
			// The fade is recomputed only while the header is partly scrolled, with its bottom
			// between 0 and its full height; otherwise the colors are left as they were.
			if (rView.getMeasuredHeight() >= rView.getBottom() && rView.getBottom() >= 0) {
				// Scrolling further than the header height minus the title bar bottom means the
				// header is hidden behind the bar, so the bar is fully opaque.
				if (rView.getMeasuredHeight() - rView.getBottom() > rView.getMeasuredHeight()
						- activity.titleLayout.getBottom()) {
					bottom = 255;
				} else if (rView.getTop() != 0) {
					// Float.valueOf forces float division. Example: a 600 px header under a bar
					// ending at 150 px has a range of 450; with its bottom at 375 it has moved
					// 225, and 225/450*255 gives 127.
					bottom = (int) ((rView.getMeasuredHeight() - rView.getBottom()) / Float.valueOf(rView
							.getMeasuredHeight() - activity.titleLayout.getBottom()) * 255.0f);
					// Small values snap to 0. Example: moving 40 of 450 px gives 22, so the bar
					// stays transparent instead of showing a faint tint.
					if (bottom < 50) {
						bottom = 0;
					}
				}
				if (bottom == 0) {
					alpha = 255;
					// The transparent state uses one color for title text, bar and divider, picked
					// by day or night mode, at full alpha.
					colorResId = ReaderSettings.getInstance().isDayMode() ? R.color.transparent_common_white : R.color.none;
					activity.titleView.setTextColor(SkinHelper.colorWithAlpha(activity.getResources(), colorResId,
							alpha));
					activity.titleLayout.setBackgroundColor(activity.getResources().getColor(colorResId));
					activity.dividerLine.setBackgroundColor(activity.getResources().getColor(colorResId));
				} else {
					// The opacity scales the background, text and divider together, each with its
					// day or night color.
					alpha = bottom;
					int titleTextColorResId = R.color.common_white;
					int dividerLineColorResId = R.color.book_gray_color;
					if (ReaderSettings.getInstance().isDayMode()) {
						colorResId = R.color.common_white;
						titleTextColorResId = R.color.common_black;
						dividerLineColorResId = R.color.book_gray_color;
					} else {
						colorResId = R.color.common_background_dark;
						titleTextColorResId = R.color.common_white;
						dividerLineColorResId = R.color.black_dark;
					}
					activity.titleLayout.setBackgroundColor(SkinHelper.colorWithAlpha(activity.getResources(),
							colorResId, alpha));
					activity.titleView.setTextColor(SkinHelper.colorWithAlpha(activity.getResources(),
							titleTextColorResId, alpha));
					activity.dividerLine.setBackgroundColor(SkinHelper.colorWithAlpha(activity.getResources(),
							dividerLineColorResId, alpha));
				}
			}
		} else {
			// Past the header rows the same day and night colors are applied at alpha 255, so a
			// fast fling still leaves the bar solid.
			int titleTextColorResId = R.color.common_white;
			int dividerLineColorResId = R.color.book_gray_color;
			if (ReaderSettings.getInstance().isDayMode()) {
				colorResId = R.color.common_white;
				titleTextColorResId = R.color.common_black;
				dividerLineColorResId = R.color.book_gray_color;
			} else {
				colorResId = R.color.common_background_dark;
				titleTextColorResId = R.color.common_white;
				dividerLineColorResId = R.color.black_dark;
			}
			activity.titleLayout.setBackgroundColor(SkinHelper.colorWithAlpha(activity.getResources(), colorResId,
					alpha));
			activity.titleView.setTextColor(SkinHelper.colorWithAlpha(activity.getResources(), titleTextColorResId,
					alpha));
			activity.dividerLine.setBackgroundColor(SkinHelper.colorWithAlpha(activity.getResources(),
					dividerLineColorResId, alpha));
		}
	}
}
