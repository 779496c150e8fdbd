/*
 * Stores the first two raw comma fields of a recharge action as the url and exchange_type
 * parameters.
 */
package com.qd.smreader.zone.ndaction;

import android.text.TextUtils;

/**
 * 充值类action，一般包含actionurl、exchangetype参数
 * recharge, "url", "exchange_type"
 *
 */
final class RechargeHandler implements ActionDispatcher.ActionHandler {

    @Override
    public final void handle(NdAction.Entity entity, String actionUrl) {
        String[] array = TextUtils.split(actionUrl, ",");
        // One field sets nothing; fields past the second are ignored and nothing is trimmed or
        // decoded.
        if (array != null && array.length >= 2) {
            entity.putParam("url", array[0]);
            entity.putParam("exchange_type", array[1]);
        }
    }
}
