/*
 * Reacts to a style layout finishing a reload by scheduling a ScrollOffsetRunnable for the
 * selected tab's list. This re-applies the collapsed-header offset to the list's first item.
 */
package com.qd.smreader.zone;

import android.os.Handler;
import android.widget.ListView;

import com.qd.smreader.zone.style.view.StyleLayout;

final class StyleLayoutListener implements StyleLayout.ReloadOverListener {
    final BookStoreActivity activity;

    StyleLayoutListener(BookStoreActivity activity2) {
        activity = activity2;
    }

    @Override
    public final void onReloadOver() {
        if (activity.tabController != null) {
            ListView listView = (ListView) activity.tabController.getStyleView(activity.selectedTab);
            if (listView != null) {
                // The Handler binds to the calling thread's looper. The 1 ms delay runs the offset
                // after the current pass, so the list has had a chance to lay out its reloaded
                // children before the first item's top is checked.
                Handler handler = new Handler();
                ScrollOffsetRunnable scrollOffsetRunnable = new ScrollOffsetRunnable(this, listView);
                handler.postDelayed(scrollOffsetRunnable, 1);
            }
        }
    }
}
