/*
 * Forwards list scroll events to ContentActivity's hooks unchanged.
 */
package com.qd.smreader.common.content;

import android.widget.AbsListView;

final class ScrollListener
        implements AbsListView.OnScrollListener {
    final ContentActivity activity;

    ScrollListener(ContentActivity activity) {
        this.activity = activity;
    }

    public final void onScrollStateChanged(AbsListView absListView, int i) {
        activity.onScrollStateChanged(absListView, i);
    }

    /**
     * As in the Android callback, i is the first visible item, j the visible item count and k the
     * total item count.
     */
    public final void onScroll(AbsListView absListView, int i, int j, int k) {
        activity.onListScroll(absListView, i, j, k);
    }
}
