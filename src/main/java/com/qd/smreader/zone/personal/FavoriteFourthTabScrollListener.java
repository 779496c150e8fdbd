/*
 * Drives the list bound to the `_forth` fields of a FavoriteMetaDetail. When scrolling stops, it
 * asks AppUtils to load images for each visible row. Near the end of the list, it submits a
 * request for the next page tagged with flag 6. The returned `future` is shared with the detail
 * and with FavoriteListPullListener, which clears it when the page arrives, so a new request waits
 * until the last one is done.
 */
package com.qd.smreader.zone.personal;

import android.view.View;
import android.widget.AbsListView;

import com.qd.netprotocol.NdFavoriteData;
import com.qd.smreader.common.data.DataPullover;
import com.qd.smreader.util.AppUtils;
import com.qd.smreader.zone.personal.adapter.ViewHolder;

class FavoriteFourthTabScrollListener implements AbsListView.OnScrollListener {
    final FavoriteMetaDetail detail;

    FavoriteFourthTabScrollListener(FavoriteMetaDetail detail) {
        this.detail = detail;
    }

    @Override
    public void onScrollStateChanged(AbsListView view, int scrollState) {
        if (this.detail.adapter_forth != null) {
            // The adapter is told of every scroll state change, not only the idle one.
            this.detail.adapter_forth.setScrollState(scrollState);
        }
        // State 0 is idle; images are loaded only then, for every visible row including the last.
        if (scrollState == SCROLL_STATE_IDLE && view.getChildCount() > 0) {
            int firstVisibleItem = view.getFirstVisiblePosition();
            int lastVisibleItem = view.getLastVisiblePosition();
            int i = firstVisibleItem;
            while (i <= lastVisibleItem) {
                // Child indices count from the first visible row, so with row 18 first visible,
                // position 20 is child 2.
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
            if (this.detail.pageInfo_forth != null && this.detail.pageInfo_forth.pageIndex < this.detail.pageInfo_forth.pageNum && firstVisibleItem + visibleItemCount >= this.detail.getTotalCount(totalItemCount, this.detail.lv_forth, this.detail.footer_forth)) {
                // The pre-increment advances pageIndex before the request is built, so pageIndex 2
                // of 5 becomes 3 and page 3 is fetched; FavoriteFlag(6) sends the reply to the
                // `_forth` branch of FavoriteListPullListener.
                this.detail.future = this.detail.mMetaDetailPullover.submitPullWithTag(DataPullover.Protocol.QT, 1003, MetaDetailHelper.getUrl(1003, this.detail.metaEntry, this.detail.getContentValues(++this.detail.pageInfo_forth.pageIndex, 6)), NdFavoriteData.class, this.detail.new FavoriteFlag(6), null, this.detail.retractListener, true);
            }
        }
    }
}
