/*
 * Reloads the first favorites tab from page one when its refresh group is pulled, and moves the
 * tab's empty-state view along with the pull. The reload shares FavoriteMetaDetail's single future
 * with the scroll listeners, so any outstanding request is cancelled first.
 */
package com.qd.smreader.zone.personal;

import android.content.ContentValues;

import com.qd.netprotocol.BaseNdData;
import com.qd.netprotocol.NdFavoriteData;
import com.qd.smreader.common.data.DataPullover;
import com.qd.smreader.common.view.RefreshGroup;

class FavoriteFirstTabRefreshListener implements RefreshGroup.RefreshListener
{
    final FavoriteMetaDetail detail;

    FavoriteFirstTabRefreshListener(FavoriteMetaDetail detail)
    {
        this.detail = detail;
    }
    
    @Override
    public void onRefresh()
    {
        if (this.detail.mMetaDetailPullover != null)
        {
            // Earlier pulls are dropped so that the reload is the only outstanding request.
            this.detail.mMetaDetailPullover.cancelPending();
            if (this.detail.future != null)
            {
                this.detail.future.cancel(true);
                this.detail.future = null;
            }
            if (this.detail.rg_first != null)
                this.detail.rg_first.showLoadingView();
            // A fresh pagination at page 1 restarts paging; the scroll listener loads more pages
            // while pageIndex is below pageNum.
            this.detail.pageInfo_first = new BaseNdData.Pagination();
            this.detail.pageInfo_first.pageIndex = 1;
            this.detail.isOverdue_first = true;
            FavoriteMetaDetail.FavoriteFlag flag = this.detail.new FavoriteFlag(5);
            // Resource type 5 selects this tab's favorites, the same value the long-click listener
            // uses for tab 1.
            ContentValues values = this.detail.getContentValues(this.detail.pageInfo_first.pageIndex, 5);
            String url = MetaDetailHelper.getUrl(1003, this.detail.metaEntry, values);
            // Only this first-page load gets a cache file name, built from the same code, flag and
            // values as the URL; next-page loads pass null.
            String cacheName = DataPullover.buildCacheFileName(DataPullover.Protocol.QT, 1003, flag, values, NdFavoriteData.class);
            this.detail.future = this.detail.mMetaDetailPullover.submitPullWithTag(DataPullover.Protocol.QT, 1003, url, NdFavoriteData.class, flag, cacheName, this.detail.retractListener, true);
        }
    }
    
    @Override
    public void onScrollChanged(int scrollY)
    {
        if (this.detail.none_first != null)
            this.detail.none_first.scrollTo(0, scrollY);
    }
}
