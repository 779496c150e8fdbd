/*
 * Tracks scrolling in the book store tab lists. It records where the first visible item sits for
 * the selected tab only, and updates the collapsing header when scrolling stops. Saved positions
 * live in the activity's shared page-state map, keyed by the first visible position, which the
 * activity creates lazily.
 */
package com.qd.smreader.zone;

import android.view.View;
import android.widget.AbsListView;

final class ListScrollListener implements AbsListView.OnScrollListener {
    final BookStoreActivity activity;

    ListScrollListener(BookStoreActivity activity2) {
        activity = activity2;
    }

    @Override
    public final void onScrollStateChanged(AbsListView shakeView, int scrollState) {
        switch (scrollState) {
            // State 0 is AbsListView's idle state, so the header collapse is re-evaluated only
            // once the list has stopped moving.
            case 0:
                activity.updateCollapse();
                shakeView.getLastVisiblePosition();
                shakeView.getCount();
                break;
            default:
                break;
        }
    }

    @Override
    public final void onScroll(AbsListView listView, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
        // Each tab's list carries its tab index as an Integer tag, so scroll events from lists of
        // tabs that are not selected are ignored.
        if (listView.getTag() != null && (listView.getTag() instanceof Integer) && ((Integer) listView.getTag()).intValue() == activity.selectedTab) {
            activity.currentTab = firstVisibleItem;
            View item = listView.getChildAt(0);
            if (item != null) {
                if (activity.pageStates == null) {
                    activity.initSharedPageState();
                }
                // An existing ScrollInfo for this position is reused and overwritten. A missing
                // one is created, so each position keeps one entry holding the latest height and
                // top of its first visible child.
                BookStoreActivity.ScrollInfo info = activity.pageStates.get(firstVisibleItem);
                if (info == null) {
                    info = activity.new ScrollInfo();
                }
                info.height = item.getHeight();
                info.top = item.getTop();
                activity.pageStates.append(firstVisibleItem, info);
            }
            activity.onTabScrolled(firstVisibleItem);
        }
    }
}
