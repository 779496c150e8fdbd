/*
 * Connects the filter list's pull-to-refresh to the activity by calling loadFilters with 1; scroll
 * position changes are ignored.
 */
package com.qd.smreader.zone;

import com.qd.smreader.common.view.RefreshListLayout;

final class SearchFilterScrollListener implements RefreshListLayout.OnRefreshListListener {
    final SearchFilterActivity activity;

    SearchFilterScrollListener(SearchFilterActivity searchFilterActivity) {
        activity = searchFilterActivity;
    }

    @Override
    public final void onRefresh() {
        activity.loadFilters(1);
    }

    @Override
    public final void onScrollChanged(int i) {
    }
}
