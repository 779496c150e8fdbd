/*
 * Drives the list bound to the `_third` fields of a FavoriteMetaDetail. When scrolling stops, it
 * asks AppUtils to load images for each visible row. Near the end of the list, it requests the
 * next page tagged with flag 11. The `future` it stores is shared with the detail and cleared by
 * FavoriteListPullListener when the page arrives, so only one request is pending at a time.
 */
package com.qd.smreader.zone.personal;

import android.view.View;
import android.widget.AbsListView;

import com.qd.netprotocol.NdFavoriteData;
import com.qd.smreader.common.data.DataPullover;
import com.qd.smreader.util.AppUtils;
import com.qd.smreader.zone.personal.adapter.ViewHolder;

class FavoriteThirdTabScrollListener implements AbsListView.OnScrollListener {
    final FavoriteMetaDetail detail;

    FavoriteThirdTabScrollListener(FavoriteMetaDetail detail) {
        this.detail = detail;
    }

    @Override
    public void onScrollStateChanged(AbsListView view, int scrollState) {
        // The adapter is told of every scroll state change, not only the idle one.
        if (this.detail.adapter_third != null) {
            this.detail.adapter_third.setScrollState(scrollState);
        }
        if (scrollState == SCROLL_STATE_IDLE && view.getChildCount() > 0) {
            int firstVisibleItem = view.getFirstVisiblePosition();
            int lastVisibleItem = view.getLastVisiblePosition();
            int i = firstVisibleItem;
            // Every visible position up to and including the last one is loaded here.
            while (i <= lastVisibleItem) {
                // Child indices count from the first visible row: with rows 20 to 27 visible,
                // children 0 to 7 are read.
                View v = view.getChildAt(i - firstVisibleItem);
                if (v != null) {
                    Object tag = v.getTag();
                    if (tag != null && (tag instanceof ViewHolder)) {
                        AppUtils.loadHolderImage((ViewHolder) tag);
                    }
                }
                i++;
            }
        }
    }

    @Override
    public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
        // A page is requested only when no earlier request is pending, that is when `future` is
        // null or finished.
        if (totalItemCount > 0 && (this.detail.future == null || this.detail.future.isDone())) {
            // Load the next page once the end of the list is reached
            if (this.detail.pageInfo_third != null && this.detail.pageInfo_third.pageIndex < this.detail.pageInfo_third.pageNum && firstVisibleItem + visibleItemCount >= this.detail.getTotalCount(totalItemCount, this.detail.lv_third, this.detail.footer_third)) {
                // The pre-increment advances pageIndex before the URL is built, so pageIndex 1 of
                // 4 becomes 2 and page 2 is fetched; FavoriteFlag(11) sends the reply to the
                // `_third` branch of FavoriteListPullListener.
                this.detail.future = this.detail.mMetaDetailPullover.submitPullWithTag(DataPullover.Protocol.QT, 1003, MetaDetailHelper.getUrl(1003, this.detail.metaEntry, this.detail.getContentValues(++this.detail.pageInfo_third.pageIndex, 11)), NdFavoriteData.class, this.detail.new FavoriteFlag(11), null, this.detail.retractListener, true);
            }
        }
    }
}
