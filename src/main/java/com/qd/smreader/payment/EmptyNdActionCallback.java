/*
 * No-op action listener that ActivityRedirectClickListener hands to NdActionDispatcher.readUserDo,
 * so the dispatched action's success or failure triggers nothing.
 */
package com.qd.smreader.payment;

import com.qd.netprotocol.NdActionData;
import com.qd.smreader.zone.ndaction.ReaduserdoNdAction;

final class EmptyNdActionCallback implements ReaduserdoNdAction.ActionListener {
    final ActivityRedirectClickListener outer;

    EmptyNdActionCallback(ActivityRedirectClickListener listener) {

        super();
        this.outer = listener;
    }

    /**
     * Both outcomes are ignored, and the payment result has already been reported before the
     * dispatch.
     */
    @Override
    public final void onFailure(NdActionData data) {
    }

    @Override
    public final void onSuccess(NdActionData data) {
    }
}
