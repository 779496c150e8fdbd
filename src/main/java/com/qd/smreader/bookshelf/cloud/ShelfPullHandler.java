/*
 * Applies one pulled page of cloud books to the activity. The URL it was created with tells the
 * first page, which replaces the list and ends the loading indicators, from a later moreUrl page,
 * which is appended. A non-empty response stores the next page URL and shows or drops the paging
 * footer, while an empty one ends paging. Nothing is applied when the network is reported
 * unavailable, and errors show the error page only for the first page.
 */
package com.qd.smreader.bookshelf.cloud;

import android.text.TextUtils;
import android.view.View;

import com.app.handyreader.R;
import com.qd.netprotocol.NdCloudBookshelfData;
import com.qd.smreader.UrlConfig;
import com.qd.smreader.common.data.DataPullover;
import com.qd.smreader.common.data.PullListener;
import com.qd.smreader.net.util.NetworkUtil;
import com.qd.smreader.util.ViewUtil;

final class ShelfPullHandler implements PullListener {
    final CloudBookshelfActivity activity;

    final String keyword;

    ShelfPullHandler(CloudBookshelfActivity cloudBookshelfActivity, String url) {
        this.activity = cloudBookshelfActivity;
        this.keyword = url;
    }

    @Override
    public final void onPulled(int errorCode, Object result, DataPullover.RequestOptions requestOptions) {
        NdCloudBookshelfData shelfData = (NdCloudBookshelfData) result;
        // Loading indicators are hidden for the first page even when the network check below
        // fails.
        if (UrlConfig.apiAct1031Url.equals(this.keyword)) {
            activity.hideWaiting();
            if (activity.refreshGroup != null) {
                activity.refreshGroup.hideLoadingView();
            }
        }
        if (NetworkUtil.isNetworkAvailable(activity)) {
            if ((activity.refreshGroup != null)
                    && (activity.refreshGroup.isHeaderViewRefresh())) {
                activity.refreshGroup.doHeaderViewRefreshComplete();
            }
            if ((shelfData.bookInfoList != null) && (shelfData.bookInfoList.size() != 0)) {
                ViewUtil.setVisibility(activity.editButton, View.VISIBLE);
                if (activity.listView != null) {
                    if (TextUtils.isEmpty(shelfData.moreUrl)) {
                        activity.listView.removeFooterView(activity.footerView);
                        activity.moreUrl = "";
                    } else {
                        activity.moreUrl = shelfData.moreUrl;
                        // Removed before adding so the footer appears only once.
                        activity.listView.removeFooterView(activity.footerView);
                        activity.listView.addFooterView(activity.footerView);
                    }

                    if (!UrlConfig.apiAct1031Url.equals(this.keyword)) {
                        // Selection goes to the old count, where the appended rows begin, e.g.
                        // position 20 after a first page of 20.
                        activity.listView.setSelection(activity.adapter.getCount());
                        activity.adapter.appendData(shelfData.bookInfoList);
                    } else {
                        // The first page, including a refresh, replaces every row.
                        activity.adapter.setData(shelfData.bookInfoList);
                    }

                    activity.adapter.notifyDataSetChanged();
                }
            } else {
                // No further books ends paging; an empty first page clears the list, shows the
                // empty layout and hides the edit button, since there is nothing to edit.
                activity.listView.removeFooterView(activity.footerView);
                activity.moreUrl = "";
                if (UrlConfig.apiAct1031Url.equals(this.keyword)) {
                    activity.adapter.setData(null);
                    activity.adapter.notifyDataSetChanged();
                    activity.findViewById(R.id.cloud_bookshelf_empty_layout).setVisibility(View.VISIBLE);
                    ViewUtil.setVisibility(activity.editButton, View.GONE);
                }
            }
        }
    }

    @Override
    public final void onError(int resultCode, int errorCode, DataPullover.RequestOptions requestOptions) {
        if (activity.refreshGroup != null) {
            if (UrlConfig.apiAct1031Url.equals(this.keyword)) {
                activity.refreshGroup.hideLoadingView();
                activity.refreshGroup.showErrorPage();
            }
            // Any failed page ends a pending pull refresh and hides the edit button; only the
            // first page shows the error page.
            activity.refreshGroup.doHeaderViewRefreshComplete();
            activity.editButton.setVisibility(View.GONE);
        }
    }
}
