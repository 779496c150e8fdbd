/*
 * Receives the result of a delete-all-favorites request. A failure shows the network error toast,
 * and a pulled result goes to FavoriteMetaDetail.onDeleteAllResponse with the resource type
 * captured at construction, because the pull callback does not carry one.
 */
package com.qd.smreader.zone.personal;

import com.app.handyreader.R;
import com.qd.netprotocol.NdResultData;
import com.qd.smreader.common.ToastHelper;
import com.qd.smreader.common.data.DataPullover;
import com.qd.smreader.common.data.PullListener;

class DeleteAllFavoritesPullListener implements PullListener<NdResultData>
{
    final FavoriteMetaDetail detail;
    final int resType;

    DeleteAllFavoritesPullListener(FavoriteMetaDetail detail, int resType)
    {
        this.detail = detail;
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
        this.detail.onDeleteAllResponse(requestCode, data, flag, this.resType);
    }
}
