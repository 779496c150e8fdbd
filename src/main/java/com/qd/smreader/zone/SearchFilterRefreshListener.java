/*
 * On a reload request from the refresh dispatcher, shows the dispatcher in its loading state, if
 * there is one, and reloads the filters.
 */
package com.qd.smreader.zone;

import android.view.View;

import com.qd.smreader.common.view.RefreshDispatcher;

final class SearchFilterRefreshListener implements RefreshDispatcher.OnDispatcherListener {
    final SearchFilterActivity activity;

    SearchFilterRefreshListener(SearchFilterActivity searchFilterActivity) {
        activity = searchFilterActivity;
    }

    @Override
    public final void onReload() {

        if (activity.dispatcher != null) {
            activity.dispatcher.showLoading(false);
            activity.dispatcher.setVisibility(View.VISIBLE);
        }
        // Runs even when dispatcher is null. It passes 0, unlike the pull-refresh path in
        // SearchFilterScrollListener, which passes 1.
        activity.loadFilters(0);

    }
}
