/*
 * Scroll listener for RefreshListLayout's list that relays both scroll callbacks to the layout's
 * external listener, when one is set, and then tests whether the list has been scrolled to its
 * end.
 */
package com.qd.smreader.common.view;

import android.widget.AbsListView;

/**
 * 列表滚动事件监听
 */
final class RefreshScrollListener implements AbsListView.OnScrollListener {

    final RefreshListLayout refreshListLayout;

    RefreshScrollListener(RefreshListLayout refreshListLayout) {
        this.refreshListLayout = refreshListLayout;
    }

    @Override
    public final void onScrollStateChanged(AbsListView view, int scrollState) {
        if (refreshListLayout.externalScrollListener != null) {
            refreshListLayout.externalScrollListener.onScrollStateChanged(view, scrollState);
        }
    }

    @Override
    public final void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount,
                               int totalItemCount) {
        if (refreshListLayout.externalScrollListener != null) {
            refreshListLayout.externalScrollListener.onScroll(view, firstVisibleItem,
                    visibleItemCount, totalItemCount);
        }

        // The end counts as reached when the visible range covers the total, e.g. first 15 plus 5
        // visible against 20 items; empty lists and layouts with no footer or refresh listener are
        // skipped.
        if (refreshListLayout.hasFooterView() && totalItemCount > 0
                && firstVisibleItem + visibleItemCount >= totalItemCount
                && refreshListLayout.refreshListener != null) {
            RefreshListLayout.OnRefreshListListener listener = refreshListLayout.refreshListener;
        }
    }
}
