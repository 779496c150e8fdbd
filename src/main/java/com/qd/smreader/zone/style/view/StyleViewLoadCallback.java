/*
 * Page-load callback for a style view that reverses LoadMoreClickListener's indicator swap. On
 * finish or failure for the view's current pagination, it hides the loading view and shows the
 * load-more view again. On finish it also passes the pagination to onPageLoaded. Failures always
 * show a network error toast, and loaded forms are ignored.
 */
package com.qd.smreader.zone.style.view;

import android.view.View;

import com.app.handyreader.R;
import com.qd.netprotocol.NdStyleFormData;
import com.qd.smreader.common.ToastUtils;
import com.qd.smreader.zone.style.StyleDataLoader;
import com.qd.smreader.zone.style.StylePagination;

final class StyleViewLoadCallback implements StyleDataLoader.PageCallback {

    StyleViewLoadCallback(StyleView view) {
        this.view = view;
    }

    @Override
    public final void onLoadFinished(StylePagination pagination) {
        // Results for an older pagination object are ignored, so a stale load cannot change the
        // indicators.
        if (pagination == view.pagination) {
            // 隐藏加载中提示
            if (view.loadingView != null) {
                view.loadingView.setVisibility(View.INVISIBLE);
            }
            if (view.loadMoreView != null) {
                view.loadMoreView.setVisibility(View.VISIBLE);
            }

            // 更新分页信息
            view.onPageLoaded(pagination);
        }
    }

    @Override
    public final void onLoadFailed(StylePagination pagination) {
        ToastUtils.showRes(R.string.network_error);
        // The toast above shows for any failure, but the indicators change only for the current
        // pagination.
        if (pagination == view.pagination) {
            // 隐藏加载中提示
            if (view.loadingView != null) {
                view.loadingView.setVisibility(View.INVISIBLE);
            }
            if (view.loadMoreView != null) {
                view.loadMoreView.setVisibility(View.VISIBLE);
            }
        }
    }

    @Override
    public final void onFormLoaded(NdStyleFormData formData, StylePagination pagination) {
    }

    final StyleView view;
}
