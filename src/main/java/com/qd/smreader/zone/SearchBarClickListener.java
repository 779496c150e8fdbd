/*
 * Handles a tap on the search bar of the search home screen: it records statistics event 40001,
 * then opens the search screen with no preset extras.
 */
package com.qd.smreader.zone;

import android.view.View;

import com.qd.smreader.StatisticsHelper;
import com.qd.smreader.zone.search.SearchHelper;

final class SearchBarClickListener implements View.OnClickListener {

    final SearchHomeActivity activity;

    SearchBarClickListener(SearchHomeActivity searchHomeActivity) {
        activity = searchHomeActivity;
    }

    @Override
    public final void onClick(View view) {
        StatisticsHelper.recordEvent(activity, 40001, "\u641C\u7D22-\u641C\u7D22\u680F");
        SearchHelper.startSearch(activity, null);
    }
}
