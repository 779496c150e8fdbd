/*
 * Drives the title hint and the header position from list scrolling. A touch scroll compares the
 * finger positions recorded by StyleTouchListener to send StyleBackToTopHandler message 1 or 2,
 * and every scroll state updates isAnimating. onScroll stores the first visible item and updates
 * the header and tabs. onInnerScroll uses that stored item to keep the header pinned to the first
 * row while that row is at the top.
 */
package com.qd.smreader.zone;

import android.annotation.SuppressLint;
import android.os.Message;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.AbsListView.OnScrollListener;
import android.widget.FrameLayout;

final class StyleScrollListener implements StyleActivity.InnerScrollListener {
	private final StyleActivity activity;

	StyleScrollListener(StyleActivity activity) {
		this.activity = activity;
	}

	@SuppressLint("NewApi")
	@Override
	public void onScrollStateChanged(AbsListView view, int scrollState) {
		switch (scrollState) {
		case OnScrollListener.SCROLL_STATE_TOUCH_SCROLL:
			// lastTouchX holds the press Y and lastTouchY the latest Y, so a positive difference
			// means the finger moved down; for example, a press at 300 and a finger now at 420
			// gives 120 and sends message 1.
			if (activity.lastTouchY - activity.lastTouchX > 0
					&& !activity.styleLayout.isBookDetailPage()) {
				Message message = activity.messageHandler.obtainMessage();
				if (activity.isHandlerPosted) {
					activity.messageHandler.removeMessages(2);
					activity.isHandlerPosted = false;
				}
				message.what = 1;
				activity.messageHandler.sendMessage(message);
			} else if (activity.lastTouchY - activity.lastTouchX < 0
					&& !activity.styleLayout.isBookDetailPage()) {
				// The title is restored only when a restore is pending: the delayed message is
				// cancelled and sent at once instead.
				if (activity.isHandlerPosted) {
					activity.messageHandler
							.removeMessages(2);
					activity.isHandlerPosted = false;
					activity.messageHandler
							.sendEmptyMessage(2);
				}
			}
			activity.isAnimating = true;
			break;

		case OnScrollListener.SCROLL_STATE_FLING:
			activity.isAnimating = true;
			break;

		case OnScrollListener.SCROLL_STATE_IDLE:
			activity.isAnimating = false;
			break;
		}
	}

	@SuppressLint({"NewApi", "ResourceAsColor"})
	@Override
	public void onScroll(AbsListView view, int firstVisibleItem,
			int visibleItemCount, int totalItemCount) {
		activity.statusFlags = firstVisibleItem;
		activity.updateHeaderOnScroll(firstVisibleItem);
		activity.updateTabsOnScroll(firstVisibleItem);
	}

	@Override
	public void onInnerScroll(int topMargin) {
		View childAt = activity.styleLayout.getListView().getChildAt(0);
		if (activity.headerView != null
				&& activity.statusFlags == 0) {
			ViewGroup.LayoutParams layoutParams = activity.headerView
					.getLayoutParams();
			if (layoutParams instanceof FrameLayout.LayoutParams && childAt != null) {
				((FrameLayout.LayoutParams) layoutParams).topMargin = childAt.getBottom()
						- activity.headerView.getMeasuredHeight() - topMargin;
			}
			activity.headerView.setLayoutParams(layoutParams);
		}
	}
}
