package com.qd.smreader.zone;

import android.view.View;

import com.qd.smreader.common.ActivityStack;
import com.qd.smreader.zone.search.SearchHelper;

/**
 * Opens an empty search from the bottom activity of the stack rather than from this activity.
 */
final class SearchButtonClickListener implements View.OnClickListener {
    final BookStoreActivity activity;

    SearchButtonClickListener(BookStoreActivity activity2) {
        activity = activity2;
    }

    @Override
    public final void onClick(View v) {
        SearchHelper.startSearch(ActivityStack.getInstance().getBottomActivity(), null);
    }
}
