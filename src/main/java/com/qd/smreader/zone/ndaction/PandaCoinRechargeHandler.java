/*
 * Reads a recharge property of the form pid,payParams into entity params. The whole URL-decoded
 * property is stored first, and the pid then decides how the second field is read. For pid 1 it is
 * stored Base64-decoded as raw params. For pid 2 it is Base64-decoded as JSON, five fields are
 * copied from it, and an SMS code is taken from a third field.
 */
package com.qd.smreader.zone.ndaction;

import android.text.TextUtils;
import android.util.Base64;

import com.qd.smreader.common.UrlUtils;
import com.qd.smreaderlib.util.Logger;
import com.qd.smreaderlib.util.StringUtil;

import java.net.URLDecoder;

import org.json.JSONObject;

/**
 * 熊猫币充值：pid,payParams
 */
final class PandaCoinRechargeHandler implements ActionDispatcher.ActionHandler {
    @Override
    public void handle(NdAction.Entity entity, String t) {
        // Decoding errors are only logged, so the pid parsing below still runs on the raw string.
        try {
            entity.putParam("message_recharge_panda_coin", UrlUtils.trimQuotes(URLDecoder.decode(t)));
        } catch (Exception e) {
            Logger.error(e);
        }
        if (!StringUtil.isEmpty(t)) {
            String[] arr = TextUtils.split(t, ",");
            // With fewer than two fields, only the decoded property is stored.
            if (arr != null && arr.length >= 2) {
                String pid = UrlUtils.trimQuotes(arr[0]);
                entity.putParam("rechargepandacoin_pid", pid);
                if ("1".equals(pid)) {
                    Logger.debug("alipayParams: " + arr[1]);
                    String payParams = new String(Base64.decode(arr[1], Base64.DEFAULT));
                    Logger.debug("alipayParams(Base64): " + payParams);
                    entity.putParam("rechargepandacoin_params", UrlUtils.trimQuotes(payParams));
                } else if ("2".equals(pid)) {
                    // A bad Base64 or JSON payload is logged, and the SMS code below is still
                    // stored.
                    try {
                        String oriParams = new String(Base64.decode(UrlUtils.trimQuotes(arr[1]), Base64.DEFAULT));
                        JSONObject mJson = new JSONObject(oriParams);
                        entity.putParam("unicom_user_code", mJson.getString("userCode"));
                        entity.putParam("unicom_order_id", mJson.getString("orderId"));
                        entity.putParam("unicom_pay_code", mJson.getString("payCode"));
                        entity.putParam("unicom_product_desc", mJson.getString("productDesc"));
                        entity.putParam("unicom_product_id", mJson.getString("productId"));
                    } catch (Exception e) {
                        Logger.error(e);
                    }
                    entity.putParam("unicom_sms_code", UrlUtils.trimQuotes(arr[2]));
                }
            }
        }
    }
}
