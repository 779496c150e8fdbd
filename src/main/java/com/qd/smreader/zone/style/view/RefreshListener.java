/*
 * Pull-to-refresh listener for the layout. Scroll offsets go to the inner scroll listener, but
 * only when it is a StyleActivity.InnerScrollListener, and also to the book store refresh
 * listener. A refresh clears the saved history state, reloads the layout and then notifies the
 * book store listener.
 */
package com.qd.smreader.zone.style.view;

import com.qd.smreader.common.view.RefreshGroup;
import com.qd.smreader.zone.StyleActivity;

final class RefreshListener implements RefreshGroup.RefreshListener {

    RefreshListener(StyleLayout layout) {
        this.layout = layout;
    }

    @Override
    public final void onScrollChanged(int scrollY) {
        if (layout.innerScrollListener != null && layout.innerScrollListener instanceof StyleActivity.InnerScrollListener) {
            // 滑动事件
            ((StyleActivity.InnerScrollListener) layout.innerScrollListener).onInnerScroll(scrollY);
        }
        if (layout.bookStoreRefreshListener != null) {
            layout.bookStoreRefreshListener.onScrollChanged(scrollY);
        }
    }

    @Override
    public final void onRefresh() {
        // Cleared before reload, so the reload runs without the saved history state.
        layout.setmHistoryState(null);
        layout.reload(false, false);
        if (layout.bookStoreRefreshListener != null) {
            layout.bookStoreRefreshListener.onRefresh();
        }
    }

    final StyleLayout layout;
}
