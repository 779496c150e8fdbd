/*
 * Pull callback that ChargeInfoLoader.requestPayCallback registers when it has no pay callback
 * URL. When zone config arrives, it builds the URL from that config and the saved payment entity,
 * then asks CMReadManager to download it with the saved chapter info and cache key. A null config
 * and any pull error are ignored, so in those cases the callback is never sent.
 */
package com.qd.smreader.lib.netreader;

import com.qd.cmread.BookChapter;
import com.qd.cmread.CMReadManager;
import com.qd.netprotocol.NdZoneConfigData;
import com.qd.smreader.common.data.DataPullover;
import com.qd.smreader.common.data.PullListener;
import com.qd.smreader.payment.PaymentEntity;

final class PaymentPullListener implements PullListener {
    final BookChapter readInfo;
    final PaymentEntity entity;
    final String cacheKey;

    PaymentPullListener(ChargeInfoLoader chargeInfoLoader, PaymentEntity paymentEntity, BookChapter readInfo, String cacheKey) {
        this.owner = chargeInfoLoader;
        this.entity = paymentEntity;
        this.readInfo = readInfo;
        this.cacheKey = cacheKey;
    }

    @Override // com.qd.smreader.common.data.PullListener
    public final void onPulled(int dataType, Object result, DataPullover.RequestOptions options) {
        // The cast assumes the pulled result is zone config data.
        NdZoneConfigData config = (NdZoneConfigData) result;
        if (config != null) {
            CMReadManager.getInstance().download(ChargeInfoLoader.buildPayCallbackUrl(config, this.entity), this.readInfo, this.cacheKey);
        }
    }

    @Override // com.qd.smreader.common.data.PullListener
    public final void onError(int dataType, int errorCode, DataPullover.RequestOptions options) {
    }

    final ChargeInfoLoader owner;
}
