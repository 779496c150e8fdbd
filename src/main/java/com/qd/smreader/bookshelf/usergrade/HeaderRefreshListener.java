package com.qd.smreader.bookshelf.usergrade;

import com.qd.smreader.common.view.RefreshGroup;

/**
 * Pulling the list down reads the first page of messages again.
 */
final class HeaderRefreshListener implements RefreshGroup.OnHeaderViewRefreshListener {
    private final SmsDetailActivity activity;

    HeaderRefreshListener(SmsDetailActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onRefresh() {
        activity.refreshing = true;
        activity.reloadFirstPage(null);
    }

    @Override
    public void onScrollChanged(int offset) {
    }
}
