/*
 * Fetches the next page when scrolling stops with the last item visible and edit mode is off.
 * onScroll records whether the list is at the bottom, and onScrollStateChanged acts on that flag
 * once the scroll goes idle.
 */
package com.qd.smreader.bookshelf.cloud;

import android.widget.AbsListView;

final class LoadMoreScrollListener implements AbsListView.OnScrollListener {
    final CloudBookshelfActivity activity;

    private boolean atBottom;

    LoadMoreScrollListener(CloudBookshelfActivity cloudBookshelfActivity) {
        this.activity = cloudBookshelfActivity;
        this.atBottom = false;
    }

    @Override
    public final void onScrollStateChanged(AbsListView view, int scrollState) {
        if ((this.atBottom) && (scrollState == AbsListView.OnScrollListener.SCROLL_STATE_IDLE) && (!activity.editMode)) {
            activity.loadBooks(activity.moreUrl);
        }
    }

    @Override
    public final void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
        // E.g. first visible 12 plus 8 visible equals a total of 20, so the list is at the bottom;
        // the total includes the footer.
        if (firstVisibleItem + visibleItemCount == totalItemCount) {
            this.atBottom = true;
        } else {
            this.atBottom = false;
        }
    }
}
