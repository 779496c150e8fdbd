/*
 * Passes list scroll events from one store page to the adapter's shared scroll listener. It tags
 * the list view with its page position first, so the shared listener can tell pages apart. When no
 * listener is set, the event is dropped and the view is not tagged.
 */
package com.qd.smreader.zone;

import android.widget.AbsListView;

final class ScrollForwarder implements AbsListView.OnScrollListener {
    final BookStorePagerAdapter owner;
    final int position;

    ScrollForwarder(BookStorePagerAdapter adapter, int i) {
        this.owner = adapter;
        this.position = i;
    }

    @Override
    public final void onScrollStateChanged(AbsListView view, int scrollState) {
        if (owner.scrollListener != null) {
            view.setTag(Integer.valueOf(position));
            owner.scrollListener.onScrollStateChanged(view, scrollState);
        }
    }

    @Override
    public final void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount,
                               int totalItemCount) {
        if (owner.scrollListener != null) {
            view.setTag(Integer.valueOf(position));
            owner.scrollListener.onScroll(view, firstVisibleItem, visibleItemCount, totalItemCount);
        }
    }
}
