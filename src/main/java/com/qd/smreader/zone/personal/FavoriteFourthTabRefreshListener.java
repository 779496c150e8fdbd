/*
 * Reloads the fourth favorites tab from page one when its refresh group is pulled, and moves the
 * tab's empty-state view along with the pull. The reload shares FavoriteMetaDetail's single future
 * with the scroll listeners, so any outstanding request is cancelled first.
 */
package com.qd.smreader.zone.personal;

import android.content.ContentValues;

import com.qd.netprotocol.BaseNdData;
import com.qd.netprotocol.NdFavoriteData;
import com.qd.smreader.common.data.DataPullover;
import com.qd.smreader.common.view.RefreshGroup;

class FavoriteFourthTabRefreshListener implements RefreshGroup.RefreshListener
{
    final FavoriteMetaDetail detail;

    FavoriteFourthTabRefreshListener(FavoriteMetaDetail detail)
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
            if (this.detail.rg_forth != null)
                this.detail.rg_forth.showLoadingView();
            // A fresh pagination at page 1 restarts paging for this tab from its first page.
            this.detail.pageInfo_forth = new BaseNdData.Pagination();
            this.detail.pageInfo_forth.pageIndex = 1;
            this.detail.isOverdue_forth = true;
            FavoriteMetaDetail.FavoriteFlag flag = this.detail.new FavoriteFlag(6);
            // Resource type 6 selects this tab's favorites, the same value the long-click listener
            // uses for tab 4.
            ContentValues values = this.detail.getContentValues(this.detail.pageInfo_forth.pageIndex, 6);
            String url = MetaDetailHelper.getUrl(1003, this.detail.metaEntry, values);
            // Only this first-page load gets a cache file name, built from the same code, flag and
            // values as the URL.
            String cacheName = DataPullover.buildCacheFileName(DataPullover.Protocol.QT, 1003, flag, values, NdFavoriteData.class);
            this.detail.future = this.detail.mMetaDetailPullover.submitPullWithTag(DataPullover.Protocol.QT, 1003, url, NdFavoriteData.class, flag, cacheName, this.detail.retractListener, true);
        }
    }
    
    @Override
    public void onScrollChanged(int scrollY)
    {
        if (this.detail.none_forth != null)
            this.detail.none_forth.scrollTo(0, scrollY);
    }
}
