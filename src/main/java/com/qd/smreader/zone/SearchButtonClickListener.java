package com.qd.smreader.zone;

import android.view.View;

import com.qd.smreader.BaseActivity;
import com.qd.smreader.common.ActivityStack;
import com.qd.smreader.zone.search.SearchHelper;

/**
 * Opens an empty search from the bottom activity of the stack rather than from this activity; from this one
 * when the stack holds none (the shell takes the shown home tab's page off it at each tab change).
 */
final class SearchButtonClickListener implements View.OnClickListener {
    final BookStoreActivity activity;

    SearchButtonClickListener(BookStoreActivity activity2) {
        activity = activity2;
    }

    @Override
    public final void onClick(View v) {
        BaseActivity bottom = ActivityStack.getInstance().getBottomActivity();
        SearchHelper.startSearch(bottom != null ? bottom : activity, null);
    }
}
