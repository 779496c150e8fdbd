/*
 * Posted after a style list reloads. While the activity's header is collapsed, it shifts the
 * list's first item up by the collapse threshold.
 */
package com.qd.smreader.zone;

import android.view.View;
import android.widget.ListView;

final class ScrollOffsetRunnable implements Runnable {
    final ListView listView;

    final StyleLayoutListener owner;

    ScrollOffsetRunnable(StyleLayoutListener styleLayoutListener, ListView lView) {
        owner = styleLayoutListener;
        listView = lView;
    }

    @Override
    public final void run() {
        View itemView = listView.getChildAt(0);
        int position = listView.getFirstVisiblePosition();
        // Keep the first item shifted up while the header is collapsed
        if (itemView != null && owner.activity.isCollapsed && position == 0) {
            if (itemView.getTop() == 0) {
                itemView.setTop(-owner.activity.collapseThreshold);
            }
        }
    }
}
