/*
 * Keeps tab titles current. A new non-empty title is cached in the activity's tabTitles when the
 * index is in range, and is shown in the title view only if it belongs to the selected tab. Empty
 * or null titles are ignored.
 */
package com.qd.smreader.zone;

import android.text.TextUtils;

final class TitleChangeListener implements BookStoreLayout.TitleUpdateListener {
    final BookStoreActivity activity;

    TitleChangeListener(BookStoreActivity activity2) {
        activity = activity2;
    }

    @Override
    public final void onTitleUpdated(String newTitle, int position) {
        if (!TextUtils.isEmpty(newTitle)) {
            if (activity.tabTitles != null && activity.tabTitles.length > position) {
                activity.tabTitles[position] = newTitle;
            }
            if (position == activity.selectedTab && activity.titleView != null) {
                activity.titleView.setText(newTitle);
            }
        }
    }
}
