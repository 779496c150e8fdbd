/*
 * Handles the clear-history button on the search screen: it records a statistics event, wipes the
 * stored search history, hides the button and refills the suggestion list.
 */
package com.qd.smreader.zone;

import android.view.View;

import com.qd.smreader.StatisticsHelper;
import com.qd.smreader.zone.search.SearchHelper;

/**
 * 清除搜索的历史记录按钮的点击事件
 */
final class ClearHistoryClickListener implements View.OnClickListener {
    /**
     * 关联的activity
     */
    final SearchActivity activity;

    ClearHistoryClickListener(final SearchActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void onClick(final View v) {
        StatisticsHelper.recordEvent(activity, 40009, "搜索-历史_清除历史记录");

        SearchHelper.clearHistory();
        activity.clearHistoryView.setVisibility(View.GONE);
        // The adapter may not exist yet; when it does, its items are rebuilt by padItems with no
        // history and the activity's visibleCount, and then the list is redrawn.
        if (activity.suggestAdapter != null) {
            activity.suggestAdapter.setItems(SearchHelper.padItems(null, activity.visibleCount));
            activity.suggestAdapter.notifyDataSetChanged();
        }
    }
}
