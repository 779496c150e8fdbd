/*
 * Pull listener that starts a CMRead payment once zone configuration data arrives. It converts the
 * data with the owner's toCmReadPayment and routes callbacks to the owner's cmreadCallback under
 * the stored zone id.
 */
package com.qd.smreader.payment;

import com.qd.cmread.CMReadPayManager;
import com.qd.netprotocol.NdZoneConfigData;
import com.qd.smreader.common.data.DataPullover;
import com.qd.smreader.common.data.PullListener;

final class ZoneConfigPullCallback implements PullListener {
    final BasePaymentHandler owner;
    final String zoneId;

    ZoneConfigPullCallback(BasePaymentHandler handler, String id) {

        super();
        this.owner = handler;
        this.zoneId = id;
    }

    /**
     * Errors are ignored, so no payment starts and no code is sent to the owner.
     */
    @Override
    public final void onError(int requestId, int errorCode, DataPullover.RequestOptions options) {
    }

    @Override
    public final void onPulled(int requestId, Object result, DataPullover.RequestOptions options) {
        NdZoneConfigData data = (NdZoneConfigData)result;
        // A null result likewise starts nothing, and a non-null result must be an NdZoneConfigData
        // or the cast throws.
        if(data != null) {
            CMReadPayManager.getInstance().start(this.owner.toCmReadPayment(data),
                this.owner.cmreadCallback, this.zoneId);
        }
    }
}
