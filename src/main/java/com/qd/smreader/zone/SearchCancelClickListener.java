/*
 * Handles the cancel button on the search screen. It records statistics event 40002, hides the
 * soft keyboard for the search field, and then finishes the activity through
 * FinishActivityRunnable.
 */
package com.qd.smreader.zone;

import android.view.View;

import com.qd.smreader.StatisticsHelper;
import com.qd.smreader.util.AppUtils;

final class SearchCancelClickListener implements View.OnClickListener {

    final SearchActivity activity;

    SearchCancelClickListener(SearchActivity searchActivity) {
        activity = searchActivity;
    }

    @Override
    public final void onClick(View view) {
        StatisticsHelper.recordEvent(activity, 40002, "搜索-取消");
        AppUtils.hideSoftInputView((View) activity.searchEditText);
        // Finishing is handed to runAfterKeyboard as a runnable instead of being called directly,
        // so it runs after the keyboard is handled.
        SearchActivity.runAfterKeyboard(activity, new FinishActivityRunnable(this));
    }
}
