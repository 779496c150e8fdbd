/*
 * Receives the result of deleting one favorite entry: a failure shows the network error toast, and
 * a pulled result goes to FavoriteMetaDetail.onDeleteItemResponse.
 */
package com.qd.smreader.zone.personal;

import com.app.handyreader.R;
import com.qd.netprotocol.NdFavoriteData;
import com.qd.netprotocol.NdResultData;
import com.qd.smreader.common.ToastHelper;
import com.qd.smreader.common.data.DataPullover;
import com.qd.smreader.common.data.PullListener;

class DeleteFavoritePullListener implements PullListener<NdResultData>
{
    final FavoriteMetaDetail detail;
    /**
     * The entry being deleted and its resource type are held here, because the pull callback
     * supplies only the request code, data and options.
     */
    final NdFavoriteData.Entry entry;
    final int resType;

    DeleteFavoritePullListener(FavoriteMetaDetail detail, NdFavoriteData.Entry entry, int resType)
    {
        this.detail = detail;
        this.entry = entry;
        this.resType = resType;
    }
    
    @Override
    public void onError(int requestCode, int errorCode, DataPullover.RequestOptions flag)
    {
        ToastHelper.showToast(R.string.network_error);
    }
    
    @Override
    public void onPulled(int requestCode, NdResultData data, DataPullover.RequestOptions flag)
    {
        this.detail.onDeleteItemResponse(requestCode, data, flag, this.entry, this.resType);
    }
}
