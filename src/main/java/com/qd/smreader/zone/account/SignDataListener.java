/*
 * Stores sale data pulled for ChangeAccountActivity in the shared ZoneAccountManager instance;
 * failed requests are ignored, so any previously stored data stays in place.
 */
package com.qd.smreader.zone.account;

import com.qd.netprotocol.NdSaleData;
import com.qd.smreader.common.data.DataPullover;
import com.qd.smreader.common.data.PullListener;
import com.qd.smreader.zone.account.ZoneAccountManager;

final class SignDataListener implements PullListener {
    final ChangeAccountActivity activity;

    SignDataListener(ChangeAccountActivity activity) {
        this.activity = activity;
    }

    public final void onError(int requestPullType, int statusCode, DataPullover.RequestOptions options) {
    }

    public final void onPulled(int requestPullType, Object pullData, DataPullover.RequestOptions options) {
        NdSaleData data = (NdSaleData) pullData;
        // A null reply leaves the stored sale data unchanged.
        if (data != null) {
            ZoneAccountManager.getInstance().setSaleData(data);
        }
    }
}
