package com.qd.smreader.zone;

import android.view.View;

import com.qd.smreader.common.view.RefreshGroup;
import com.qd.smreader.util.AppUtils;

/**
 * Shows the top pager view while the user is pulling and hides it when the pull returns to rest.
 */
final class RefreshGroupListener implements RefreshGroup.RefreshListener {
    final BookStoreActivity activity;

    RefreshGroupListener(BookStoreActivity activity2) {
        activity = activity2;
    }

    @Override
    public final void onScrollChanged(int percentage) {
        if (activity.pagerTopView != null) {
            // The page header shrinks to 1dp
            // while pulling and returns to 81dp at rest. Negative percentages change nothing.
            if (percentage > 0) {
                activity.pagerTopView.setVisibility(View.VISIBLE);
                BookStoreActivity.setViewHeight(activity.tabController.getPageView(activity.selectedTab), AppUtils.dpToPxRound(1.0f));
            } else if (percentage == 0) {
                activity.pagerTopView.setVisibility(View.GONE);
                BookStoreActivity.setViewHeight(activity.tabController.getPageView(activity.selectedTab), AppUtils.dpToPxRound(81.0f));
            }
        }
    }

    @Override
    public final void onRefresh() {
        // Unlocks the page once a pull refreshes it; TabSelectListener sets this lock on every tab
        // switch.
        activity.isLocked = false;
    }
}
