/*
 * Handles the search button: it records statistics event 40010 and then calls the activity's
 * doSearch, which the keyboard search action also uses.
 */
package com.qd.smreader.zone;

import android.view.View;

import com.qd.smreader.StatisticsHelper;

/**
 * 搜索按钮的点击事件
 */
final class SearchClickListener implements View.OnClickListener {
    /**
     * 关联的activity
     */
    final SearchActivity activity;

    SearchClickListener(final SearchActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void onClick(final View v) {
        StatisticsHelper.recordEvent(activity, 40010, "搜索中_点击搜索按钮");
        activity.doSearch();
    }
}
