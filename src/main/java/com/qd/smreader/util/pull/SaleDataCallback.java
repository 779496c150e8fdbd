/*
 * Receives sale data pulled after a VIP change in CallUpCallback and stores it in the zone account
 * manager, where later hasSaleData checks will find it. Errors are ignored and not retried.
 */
package com.qd.smreader.util.pull;

import com.qd.netprotocol.NdSaleData;
import com.qd.smreader.common.data.DataPullover;
import com.qd.smreader.common.data.PullListener;
import com.qd.smreader.zone.account.ZoneAccountManager;

final class SaleDataCallback implements PullListener {

    final CallUpCallback callUpCallback;

    SaleDataCallback(CallUpCallback callUpCallback) {
        this.callUpCallback = callUpCallback;
    }

    @Override
    public final void onPulled(int requestID, Object entity, DataPullover.RequestOptions options) {
        NdSaleData saleData = (NdSaleData) entity;
        // A null result leaves any previously stored sale data in place.
        if (null != saleData) {
            ZoneAccountManager.getInstance().setSaleData(saleData);
        }
    }

    @Override
    public final void onError(int requestID, int errorCode, DataPullover.RequestOptions options) {
        // 不用失败重试
    }
}
