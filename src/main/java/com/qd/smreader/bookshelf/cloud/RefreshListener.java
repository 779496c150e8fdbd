/*
 * Pull-to-refresh reloads the first page, which ShelfPullHandler treats as a replacement of the
 * list; header scroll offsets are ignored.
 */
package com.qd.smreader.bookshelf.cloud;

import com.qd.smreader.UrlConfig;
import com.qd.smreader.common.view.RefreshGroup;

final class RefreshListener implements RefreshGroup.OnHeaderViewRefreshListener {
    final CloudBookshelfActivity activity;

    RefreshListener(CloudBookshelfActivity cloudBookshelfActivity) {
        this.activity = cloudBookshelfActivity;
    }

    @Override
    public final void onRefresh() {
        activity.loadBooks(UrlConfig.apiAct1031Url);
    }

    @Override
    public final void onScrollChanged(int offset) {
    }
}
