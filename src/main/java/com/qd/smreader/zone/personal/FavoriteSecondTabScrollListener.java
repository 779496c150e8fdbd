/*
 * Handles scrolling in the second favorites tab's list. Near the end of the list it requests the
 * next page, and when scrolling stops it loads images for the visible rows. Paging state lives in
 * FavoriteMetaDetail's pageInfo_second and in the shared future, which the refresh listener
 * resets.
 */
package com.qd.smreader.zone.personal;

import android.view.View;
import android.widget.AbsListView;

import com.qd.netprotocol.NdFavoriteData;
import com.qd.smreader.common.data.DataPullover;
import com.qd.smreader.util.AppUtils;
import com.qd.smreader.zone.personal.adapter.ViewHolder;

class FavoriteSecondTabScrollListener implements AbsListView.OnScrollListener
{
    final FavoriteMetaDetail detail;

    FavoriteSecondTabScrollListener(FavoriteMetaDetail detail)
    {
        this.detail = detail;
    }
    
    @Override
    public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount)
    {
        // load the next page once the end of the list is reached
        if ((totalItemCount > 0) && ((this.detail.future == null) || (this.detail.future.isDone())) && (this.detail.pageInfo_second != null)
                && (this.detail.pageInfo_second.pageIndex < this.detail.pageInfo_second.pageNum)
                && (firstVisibleItem + visibleItemCount >= this.detail.getTotalCount(totalItemCount, this.detail.lv_second, this.detail.footer_second)))
        {
            // This runs only when the list has rows, no pull is running, pagination is known,
            // pages remain, and the visible range reaches the total from getTotalCount. Example:
            // pageIndex 1 of pageNum 2 passes, and this call requests page 2.
            FavoriteMetaDetail.FavoriteFlag flag = this.detail.new FavoriteFlag(8);
            // pageIndex is incremented before the URL is built, so it names the page being
            // requested; once it equals pageNum, no further loads start.
            String url = MetaDetailHelper.getUrl(1003, this.detail.metaEntry, this.detail.getContentValues(++this.detail.pageInfo_second.pageIndex, 8));
            // Storing the future makes later scroll events wait until this page has arrived.
            this.detail.future = this.detail.mMetaDetailPullover.submitPullWithTag(DataPullover.Protocol.QT, 1003, url, NdFavoriteData.class, flag, null, this.detail.retractListener, true);
        }
    }
    
    @Override
    public void onScrollStateChanged(AbsListView view, int scrollState)
    {
        if (this.detail.adapter_second != null)
            this.detail.adapter_second.setScrollState(scrollState);
        if ((scrollState == SCROLL_STATE_IDLE) && (view.getChildCount() > 0))
        {
            int firstVisiblePosition = view.getFirstVisiblePosition();
            int lastVisiblePosition = view.getLastVisiblePosition();
            // The upper bound is inclusive, so every visible row is loaded; for example,
            // positions 0 to 6 load 0 through 6.
            for (int position = firstVisiblePosition; position <= lastVisiblePosition; position++)
            {
                // Children are indexed from the first visible row, so position 5 with first
                // visible position 3 is child 2.
                View child = view.getChildAt(position - firstVisiblePosition);
                if (child == null)
                    continue;
                Object tag = child.getTag();
                if ((tag == null) || (!(tag instanceof ViewHolder)))
                    continue;
                AppUtils.loadHolderImage((ViewHolder)tag);
            }
        }
    }
}
