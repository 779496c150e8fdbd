/*
 * The second stage of pullSaleData. When the byte-read action yields an entity, it appends the
 * default parameters to the entity's URL and builds a cache name keyed by the request ID and the
 * entity's content values. It then submits a non-forced pull whose result goes to the stored
 * listener.
 */
package com.qd.smreader.util.pull;

import com.qd.netprotocol.NdSaleData;
import com.qd.smreader.common.UrlUtils;
import com.qd.smreader.common.data.DataPullover;
import com.qd.smreader.common.data.PullListener;
import com.qd.smreader.zone.ndaction.NdAction;
import com.qd.smreader.zone.ndaction.ReadAjaxNdAction;

final class SaleActionCallback implements ReadAjaxNdAction.ByteReadListener {

    final DataPullover pullover;
    final PullListener callback;

    SaleActionCallback(DataPullover pullover, PullListener callback) {
        this.pullover = pullover;
        this.callback = callback;
    }

    @Override
    public final boolean onByteRead(int requestID, NdAction.Entity entity) {
        if (null != entity && null != pullover) {
            String protocol = UrlUtils.appendDefaultParams(entity.getUrl());
            String prefix = DataPullover.buildCacheFileName(DataPullover.Protocol.ACT, requestID, null, entity.toContentValues(), NdSaleData.class);
               pullover.submitPullWithTag(DataPullover.Protocol.ACT, requestID, protocol, NdSaleData.class, null, prefix, callback, false);

        }
        // Returns true in every case, including when the entity or the pullover is null and
        // nothing was submitted.
        return true;
    }
}
