/*
 * Scroll listener for the layout's list. It forwards every scroll callback to the layout's inner
 * listener, keeps the bottom view's top margin equal to the list's top, loads the next page once
 * the last item is visible, and clears any pressed row. The layout's scrollFlag guards loading: it
 * is set here before a load starts, and StyleDataLoadCallback.onLoadFinished clears it. Repeated
 * scroll events therefore start no new load until the flag is cleared.
 */
package com.qd.smreader.zone.style.view;

import android.view.View;
import android.widget.AbsListView;
import android.widget.FrameLayout;

import com.qd.smreader.zone.style.StylePagination;

final class PaginatingScrollListener implements AbsListView.OnScrollListener {

    PaginatingScrollListener(StyleLayout layout) {
        this.layout = layout;
    }

    @Override
    public final void onScrollStateChanged(AbsListView view, int scrollState) {
        if (layout.innerScrollListener != null) {
            layout.innerScrollListener.onScrollStateChanged(view, scrollState);
        }
    }

    @Override
    public final void onScroll(AbsListView view, int firstVisibleItem,
                               int visibleItemCount, int totalItemCount) {
        if (layout.innerScrollListener != null) {
            layout.innerScrollListener.onScroll(view, firstVisibleItem, visibleItemCount, totalItemCount);
        }

        // 随列表位置调整底部视图的上边距
        if (layout.bottomView != null) {
            FrameLayout.LayoutParams layoutParams =
                    (FrameLayout.LayoutParams) layout.bottomView.getLayoutParams();
            // Sets the margin to the list's current top on every scroll event, so it tracks the
            // list position.
            layoutParams.topMargin = layout.styleListView.getTop();
            layout.bottomView.setLayoutParams(layoutParams);
        }

        // 自动翻页逻辑
        if (totalItemCount > 0) {
            StylePagination pagination = layout.pagination;
            // The layout's arguments are attached to the pagination before each check so the
            // loader receives them.
            pagination.extraBundle = layout.arguments;
            // Example: first 15 + visible 5 >= total 20 means the last row is on screen.
            if (StyleLayout.hasMorePages(pagination)
                    && firstVisibleItem + visibleItemCount >= totalItemCount
                    && layout.styleCache != null
                    && !layout.scrollFlag) {
                // The flag is set before loadPage so scroll events during the load skip this
                // branch.
                layout.scrollFlag = true;
                // 翻到下一页
                layout.styleCache.loadPage(layout.dataPullover, pagination, layout.styleItemStateListener);
            }
        }

        // 滑动时清除按下状态
        if (null != layout.styleListView) {
            View motionView = layout.styleListView.getMotionView();
            if (motionView != null && motionView.isPressed()) {
                motionView.setPressed(false);
            }
            // The motion view is cleared on every scroll, whether or not it was pressed.
            layout.styleListView.setMotionView(null);
        }
    }

    final StyleLayout layout;
}
