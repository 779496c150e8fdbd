/*
 * Handles the load-more tap for a style view. A specify pagination hands its list button action to
 * the style click listener. Otherwise the view swaps in its loading indicator and asks the data
 * loader for the next page.
 */
package com.qd.smreader.zone.style.view;

import android.view.View;

import com.qd.smreader.zone.style.StylePagination;

final class LoadMoreClickListener implements View.OnClickListener {

    LoadMoreClickListener(StyleView view) {
        this.view = view;
    }

    @Override
    public final void onClick(View v) {
        StylePagination pagination = view.pagination;
        if (pagination != null) {
            if (pagination.specify) {
                // 交由样式点击回调处理该动作
                String action = pagination.listButtonAction;
                if (view.styleClickListener != null) {
                    view.styleClickListener.onStyleClicked(null, action, v, null);
                }
            } else {
                // 点击显示加载中提示
                if (view.loadingView != null) {
                    view.loadingView.setVisibility(View.VISIBLE);
                }
                if (view.loadMoreView != null) {
                    view.loadMoreView.setVisibility(View.INVISIBLE);
                }

                // 加载下一页
                if (pagination.pageIndex * pagination.pageSize < pagination.recordNum
                        && view.dataLoader != null) {
                    view.dataLoader.loadPage(view.dataPullover, pagination, view.loadCallback);
                }
            }
        }
    }


    final StyleView view;
}
