/*
 * Loads the next page of fonts when the list reaches its end. The scroll state is recorded first.
 * Then, while the list is scrolling (state not 0, SCROLL_STATE_IDLE) and no wait or refresh is
 * running, loadedCount grows by 10 and message 1000 is posted.
 */
package com.qd.smreader.setting.color;

import android.widget.AbsListView;

final class ScrollListener implements AbsListView.OnScrollListener {

    final TypefaceActivity activity;

    ScrollListener(TypefaceActivity typefaceActivity) {
        activity = typefaceActivity;
    }

    @Override
    public final void onScrollStateChanged(AbsListView view, int scrollState) {
        activity.scrollState = scrollState;
    }

    @Override
    public final void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {

        // Example: firstVisibleItem 5 plus visibleItemCount 5 reaches totalItemCount 10, so a
        // loadedCount of 10 becomes 20; a second call within 200 ms is ignored.
        if ((firstVisibleItem + visibleItemCount >= totalItemCount) && (activity.scrollState != 0)
                && (!activity.isWaiting()) && (!activity.refreshing)) {
            // 显示之前最后一页，且没有刷新
            if (System.currentTimeMillis() - activity.lastScrollTime > 200) { // 已经一定时间没有了（防止连续刷新）
                activity.lastScrollTime = System.currentTimeMillis();
                activity.loadedCount += 10;
                activity.handler.sendEmptyMessage(1000);
            }
        }
    }
}
