/*
 * Handles the dynamic-key reply that starts a payment on WXPayEntryActivity. It parses the payment
 * configuration, then either starts a fresh account login or goes straight to querying the user's
 * order. Every failure hides the wait cursor and shows a toast, with the string resource looked up
 * by name at runtime.
 */
package com.app.handyreader.wxapi;

import android.text.TextUtils;

import com.elvedor.android.app.PayOrderInfoManager;
import com.elvedor.android.app.UserInfo;
import com.elvedor.android.protocol.base.ResponseHandler;
import com.elvedor.android.protocol.pay.PayConfigParser;
import com.elvedor.android.util.MResource;
import com.qd.smreader.common.ToastUtils;
import com.qd.smreader.util.SharedPrefsUtil;

final class PayDynamicKeyHandler implements ResponseHandler.OnGetDynamicKeyListener{
    private final WXPayEntryActivity activity;

    PayDynamicKeyHandler(WXPayEntryActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void onGetDynamicKey(Object response) {

        // The do/while(false) block lets each failure path break to the single exit without nested
        // else branches.
        do {
            if (response == null) {
                activity.hideWaitCursor();
                String tips = activity.getString(MResource.getIdByName(activity, "string", "i91pay_connect_to_server_failed"));
                ToastUtils.showStyled(tips);
                break;
            }

            if (response != null && !(response instanceof String)) {
                String tips = activity.getString(MResource.getIdByName(activity, "string", "i91pay_connect_to_server_failed"));
                ToastUtils.showStyled(tips);
                activity.hideWaitCursor();
                break;
            }
            String resultData = "";
            if (response != null && response instanceof String) {
                resultData = (String) response;
            }
            try {
                // A false return means the configuration was rejected, which shows the init-failed
                // message rather than the connection-failed one.
                boolean state = PayConfigParser.getInstance().parseConfigJson(resultData);
                if (!state) {
                    activity.hideWaitCursor();
                    String tips = activity.getString(MResource.getIdByName(activity, "string", "i91pay_app_init_failed"));
                    ToastUtils.showStyled(tips);
                    break;
                }

                boolean needLogin = false;
                String loginToken = PayOrderInfoManager.getPayOrderInfoManager().getPayOrderInfo().LoginToken;
                // A login is needed when the shared user has no token but the pending order
                // carries one.
                if (TextUtils.isEmpty(UserInfo.getInstance().mLoginToken) && !TextUtils.isEmpty(loginToken)) {
                    needLogin = true;
                }

                if (!needLogin) {
                    // Otherwise the stored pay-login time decides. Zero means it was never stored,
                    // and a value more than an hour old (1*60*60*1000 = 3,600,000 ms) also forces
                    // a login. For example, a stamp 61 minutes old qualifies and one 59 minutes
                    // old does not.
                    long payLastLogin = (Long) SharedPrefsUtil.getPrefValue("userNav", "payLogin", 0, long.class);
                    if ((payLastLogin == 0) || (System.currentTimeMillis() - payLastLogin > 1 * 60 * 60 * 1000)) {
                        needLogin = true;
                    }
                }

                if (needLogin) {
                    // The timestamp is written right after the login request is sent, which
                    // restarts the one-hour window.
                    activity.getUserAccount();
                    //重新发送登录请求
                    SharedPrefsUtil.setPrefValue("userNav", "payLogin", System.currentTimeMillis(), long.class);
                }else{
                    activity.queryuserorder();
                }

            } catch (Exception e) {
                // Any exception from parsing or the later steps is reported as a connection
                // failure.
                String tips = activity.getString(MResource.getIdByName(activity, "string", "i91pay_connect_to_server_failed"));
                ToastUtils.showStyled(tips);
                activity.hideWaitCursor();
                break;
            }
        } while (false);
    }
}
