/*
 * Responds to a new tab page becoming selected. It resets the activity's per-tab scroll tracking,
 * locks the page until a pull refresh unlocks it, and updates the title. It then wires the
 * activity's refresh and reload-over listeners into the new page's StyleLayout, so later pull and
 * reload events apply to that page.
 */
package com.qd.smreader.zone;

import android.text.TextUtils;
import android.view.View;

import com.qd.smreader.zone.style.view.StyleLayout;

final class TabSelectListener implements ZoneTabController.OnPageSelectedListener {
    final BookStoreActivity activity;

    TabSelectListener(BookStoreActivity activity2) {
        activity = activity2;
    }

    @Override
    public final void onPageSelected(int position, String title, View target) {
        activity.selectedTab = position;
        activity.currentTab = 0;
        activity.isLocked = true;
        // Page states are rebuilt on each switch, because saved positions belong to the tab that
        // was shown before.
        activity.initSharedPageState();
        if (activity.titleView != null) {
            // An empty title falls back to the cached tabTitles entry, but only when the array
            // covers this position; otherwise the title text is left unchanged.
            if (TextUtils.isEmpty(title)) {
                if (activity.tabTitles != null && activity.tabTitles.length > position) {
                    activity.titleView.setText(activity.tabTitles[position]);
                }
            } else {
                activity.titleView.setText(title);
            }
        }
        BookStoreActivity.resetTabState(activity);
        // Listeners are attached only when target is a non-null BookStoreLayout with a non-null
        // StyleLayout.
        if (!(target == null || !(target instanceof BookStoreLayout) || ((BookStoreLayout) target).getStyleLayout() == null)) {
            StyleLayout layout = ((BookStoreLayout) target).getStyleLayout();
            layout.setBookStoreRefresh(activity.refreshListener);
            layout.setBookStoreReloadOver(activity.styleListener);
        }
        activity.currentTabView = target;
    }
}
