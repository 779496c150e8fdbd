/*
 * Splits a recharge property at commas and stores the quote-trimmed pid. For pid 2 it also stores
 * the user code and pay code from the second and third fields. Empty input sets nothing, and any
 * other pid stores only the pid.
 */
package com.qd.smreader.zone.ndaction;

import android.text.TextUtils;

import com.qd.smreader.common.UrlUtils;
import com.qd.smreaderlib.util.StringUtil;

/**
 * 支付action的url内容格式为：pid,unicom_user_code,unicom_pay_code
 */
final class UnicomRechargeHandler implements ActionDispatcher.ActionHandler {
    @Override
    public void handle(NdAction.Entity entity, String t) {
        if (!StringUtil.isEmpty(t)) {
            String[] arr = TextUtils.split(t, ",");
            if (arr != null && arr.length > 0) {
                String pid = UrlUtils.trimQuotes(arr[0]);
                entity.putParam("rechargepandacoin_pid", pid);
                if ("2".equals(pid)) {
                    entity.putParam("unicom_user_code", UrlUtils.trimQuotes(arr[1]));
                    entity.putParam("unicom_pay_code", UrlUtils.trimQuotes(arr[2]));
                }
            }
        }
    }
}
