/*
 * Handles the token-login reply during payment, hiding the wait cursor first. A null reply or a
 * rejected login goes to handlerLoginData, and any other response type goes to onTokenLoginError.
 * A successful UserAccountEntity is copied into the shared UserInfo and the current pay order
 * before the user's order is queried.
 */
package com.app.handyreader.wxapi;

import com.elvedor.android.app.PayOrderInfoManager;
import com.elvedor.android.app.UserInfo;
import com.elvedor.android.app.i91PayOrderInfo;
import com.elvedor.android.protocol.ProtocolData;
import com.elvedor.android.protocol.base.ResponseHandler;

final class PayTokenLoginHandler implements ResponseHandler.OnTokenLoginListener{
    private final WXPayEntryActivity activity;

    PayTokenLoginHandler(WXPayEntryActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void onTokenLogin(Object response) {

        activity.hideWaitCursor();
        if (response == null) {
            activity.handlerLoginData();
        } else if (response instanceof ProtocolData.UserAccountEntity) {
            ProtocolData.UserAccountEntity entity = (ProtocolData.UserAccountEntity) response;
            if (true == entity.result) {
                // The order info is fetched first so its UserName can seed UserInfo. Both names
                // are then overwritten with the entity's UserName a few lines below.
                i91PayOrderInfo tmpOderInfo = PayOrderInfoManager.getPayOrderInfoManager().getPayOrderInfo();

                UserInfo.getInstance().mUserID = String.valueOf(entity.UserID);
                UserInfo.getInstance().mUserName = tmpOderInfo.UserName;
                UserInfo.getInstance().mLoginToken = entity.LoginToken;
                UserInfo.getInstance().mCurrentVipLevel = entity.CurrentVipLevel;
                UserInfo.getInstance().mAccountTotalMoney = entity.AccountTotalMoney;
                UserInfo.getInstance().mAvoidPasswordStatus = entity.AvoidPasswordStatus;
                UserInfo.getInstance().mAvoidPasswordMoney = entity.AvoidPasswordMoney;
                UserInfo.getInstance().mPayPasswordStatus = entity.PayPasswordStatus;
                UserInfo.getInstance().mOpenAccountStatus = entity.OpenAccountStatus;
                // UserID and UserName are also written into the pay order, keeping it on the same
                // account as UserInfo.
                tmpOderInfo.UserID = entity.UserID;
                tmpOderInfo.UserName = entity.UserName;
                UserInfo.getInstance().mUserName = entity.UserName;

                // The order query runs only after UserInfo holds the new login token.
                activity.queryuserorder();
            } else {
                activity.handlerLoginData();
            }
        } else {
            activity.onTokenLoginError();
        }
    }
}
