/*
 * Scroll listener that forwards both callbacks to the layout's inner scroll listener and keeps the
 * bottom view's top margin equal to the list's top. It does the same as PaginatingScrollListener
 * but without auto-paging or clearing the pressed state.
 */
package com.qd.smreader.zone.style.view;

import android.widget.AbsListView;
import android.widget.FrameLayout;

final class TopMarginScrollListener implements AbsListView.OnScrollListener {

    TopMarginScrollListener(StyleLayout layout) {
        this.layout = layout;
    }

    @Override
    public final void onScrollStateChanged(final AbsListView view, final int scrollState) {
        if (layout.innerScrollListener != null) {
            layout.innerScrollListener.onScrollStateChanged(view, scrollState);
        }
    }

    @Override
    public final void onScroll(
            final AbsListView view,
            final int firstVisibleItem,
            final int visibleItemCount,
            final int totalItemCount) {
        if (layout.innerScrollListener != null) {
            layout.innerScrollListener.onScroll(view, firstVisibleItem, visibleItemCount, totalItemCount);
        }
        // The bottom view's params are cast to FrameLayout.LayoutParams, and styleListView is read
        // whenever the bottom view exists.
        if (layout.bottomView != null) {
            FrameLayout.LayoutParams layoutParams = (FrameLayout.LayoutParams) layout.bottomView.getLayoutParams();
            // Sets the margin to the list's current top on every onScroll call.
            layoutParams.topMargin = layout.styleListView.getTop();
            // The params are set again so the changed margin is applied to the view.
            layout.bottomView.setLayoutParams(layoutParams);
        }
    }

    final StyleLayout layout;
}
