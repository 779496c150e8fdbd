/*
 * Stores pulled sale data in the account manager after a purchase in PayConfirmListener. A null
 * result is skipped and errors are ignored, which leaves the previous sale data in place.
 */
package com.qd.smreader.zone.ndaction;

import com.qd.netprotocol.NdSaleData;
import com.qd.smreader.common.data.DataPullover;
import com.qd.smreader.common.data.PullListener;
import com.qd.smreader.zone.account.ZoneAccountManager;

final class SaleDataPullListener implements PullListener {
    final PayConfirmListener owner;

    SaleDataPullListener(PayConfirmListener owner) {
        this.owner = owner;
    }

    @Override
    public void onPulled(int requestType, Object result,
                         DataPullover.RequestOptions options) {
        NdSaleData saleData = (NdSaleData) result;
        if (saleData != null) {
            ZoneAccountManager.getInstance().setSaleData(saleData);
        }
    }

    @Override
    public void onError(int requestType, int errCode,
                        DataPullover.RequestOptions options) { }
}
