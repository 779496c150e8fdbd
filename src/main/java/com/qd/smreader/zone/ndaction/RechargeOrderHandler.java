/*
 * Maps up to three comma fields of a rechargeorder action, URL-decoded, to pay_code, buy_info and
 * money by position.
 */
package com.qd.smreader.zone.ndaction;

import android.text.TextUtils;

import java.net.URLDecoder;

/**
 * 充值订单action，一般包含pay_code, buy_info, money参数
 * rechargeorder, "pay_code", "buy_info", "money"
 * <p/>
 */
final class RechargeOrderHandler implements ActionDispatcher.ActionHandler {

    @Override
    public final void handle(NdAction.Entity entity, String actionUrl) {
        String[] array = TextUtils.split(actionUrl, ",");
        String[] keys = new String[]{"pay_code", "buy_info", "money"};
        if (array != null) {
            // Absent trailing fields stay unset and extra fields are ignored; money is kept as a
            // decoded string, not parsed.
            for (int i = 0; i < array.length && i < keys.length; i++) {
                entity.putParam(keys[i], URLDecoder.decode(array[i]));
            }
        }
    }
}
