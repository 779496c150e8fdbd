/*
 * Scroll listener for the bookshelf grid. It saves each scroll state on the grid, and when
 * scrolling stops during a drag it posts a delayed message to the grid's handler. Both callbacks
 * are also passed on to the grid's own scrollListener when one is set.
 */
package com.qd.smreader.bookshelf.newbookshelf;

import android.widget.AbsListView;

/**
 * Gridview的滚动监听控制<br>
 */
final class GridScrollListener implements AbsListView.OnScrollListener {

    final BookshelfGridView grid;

    GridScrollListener(BookshelfGridView grid) {
        this.grid = grid;
    }

    @Override
    public void onScrollStateChanged(AbsListView view, int scrollState) {
        grid.scrollState = scrollState;
        if (grid.scrollState == SCROLL_STATE_IDLE) {
            // When scrolling goes idle while a drag is active, message 1 is posted to the grid
            // handler after 200 ms so that the drag work waits until the list has settled.
            if (grid.dragActive) {
                grid.gridHandler.sendEmptyMessageDelayed(1, 200);
            } else {
                boolean debug = BookshelfGridView.DEBUG;
            }
        }
        // The outside listener gets the state after the grid has saved it, so the grid's state is
        // already current when that listener runs.
        if (grid.scrollListener != null) {
            grid.scrollListener.onScrollStateChanged(view, scrollState);
        }
    }

    @Override
    public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
        if (grid.scrollListener != null) {
            grid.scrollListener.onScroll(view, firstVisibleItem, visibleItemCount, totalItemCount);
        }
    }
}
