package com.app.handyreader.wxapi;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;

import com.elvedor.android.app.PayBaseActivity;
import com.elvedor.android.app.PayOrderInfoManager;
import com.elvedor.android.app.i91PayOrderInfo;
import com.elvedor.android.open.i91pay;
import com.elvedor.android.protocol.ProtocolData;
import com.elvedor.android.protocol.base.PayConst;
import com.elvedor.android.protocol.base.ResponseHandler;
import com.elvedor.android.protocol.login.LoginRequestManager;
import com.elvedor.android.protocol.login.LoginResponseManager;
import com.elvedor.android.protocol.login.TokenLoginRequestInfo;
import com.elvedor.android.protocol.pay.OrderCreateRequestInfo;
import com.elvedor.android.protocol.pay.PayRequestManager;
import com.elvedor.android.util.MResource;
import com.qd.smreader.common.ToastUtils;
import com.tencent.mm.opensdk.constants.ConstantsAPI;
import com.tencent.mm.opensdk.modelbase.BaseReq;
import com.tencent.mm.opensdk.modelbase.BaseResp;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.IWXAPIEventHandler;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;

/**
 * WeChat's pay screen: loads the pay config, signs the order's user in by token, and asks the pay
 * centre whether the order is paid (also when WeChat reports back); the answer goes to i91pay's
 * callback and the screen closes.
 */
public class WXPayEntryActivity extends PayBaseActivity implements IWXAPIEventHandler {
    private IWXAPI api;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        api = WXAPIFactory.createWXAPI(this, PayConst.WEIXINAPPID);
        api.handleIntent(getIntent(), this);
        ResponseHandler responses = LoginResponseManager.getInstance().getResponseHandler();
        responses.setOnGetDynamicKeyListener(new PayDynamicKeyHandler(this));
        responses.setTokenLoginListener(new PayTokenLoginHandler(this));
        showWaitCursor(getString(MResource.getIdByName(this, "string", "i91pay_wait_for_request_data")));
        LoginRequestManager.getInstance().requestGetDynamicKey(PayConst.MERCHANTID, PayConst.APPID,
                PayConst.PARSER_VER, PayConst.VER, PayConst.CHANNELID, PayConst.L10n);
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        setIntent(intent);
        api.handleIntent(intent, this);
    }

    @Override
    public void onReq(BaseReq req) {
    }

    /** WeChat's word on a payment is checked with the pay centre before it counts. */
    @Override
    public void onResp(BaseResp resp) {
        if (resp.getType() == ConstantsAPI.COMMAND_PAY_BY_WX) {
            queryuserorder();
        }
    }

    /** Signs the order's user in with the order's login token. */
    void getUserAccount() {
        TokenLoginRequestInfo requestInfo = new TokenLoginRequestInfo();
        String token = PayOrderInfoManager.getPayOrderInfoManager().getPayOrderInfo().LoginToken;
        requestInfo.Content.mLoginToken = token == null ? "" : token;
        LoginRequestManager.getInstance().requestTokenLogin(requestInfo);
    }

    /** The token login was refused: the payment ends as a failed login. */
    void handlerLoginData() {
        finishPayment(i91pay.ResultCode.LoginFailed,
                getString(MResource.getIdByName(this, "string", "i91pay_connect_to_server_failed")));
    }

    void onTokenLoginError() {
        String tips = getString(MResource.getIdByName(this, "string", "i91pay_connect_to_server_failed"));
        ToastUtils.showStyled(tips);
        finishPayment(i91pay.ResultCode.Failed, tips);
    }

    /** Asks the pay centre about the order; its answer ends the payment. */
    void queryuserorder() {
        showWaitCursor(getString(MResource.getIdByName(this, "string", "i91pay_wait_for_request_data")));
        LoginResponseManager.getInstance().getResponseHandler().setCreateOrderRegisterListener(
                new ResponseHandler.OnCreateOrderListener() {
                    @Override
                    public void OnCreateOrder(Object obj) {
                        boolean paid = obj instanceof ProtocolData.PayEntity && ((ProtocolData.PayEntity) obj).result;
                        String message = obj instanceof ProtocolData.BaseProtocalData
                                ? ((ProtocolData.BaseProtocalData) obj).errorMsg : null;
                        finishPayment(paid ? i91pay.ResultCode.Success : i91pay.ResultCode.Failed,
                                TextUtils.isEmpty(message) ? "" : message);
                    }
                });
        i91PayOrderInfo orderInfo = PayOrderInfoManager.getPayOrderInfoManager().getPayOrderInfo();
        OrderCreateRequestInfo requestInfo = new OrderCreateRequestInfo();
        requestInfo.Content.MerchandiseID = orderInfo.MerchandiseID;
        requestInfo.Content.MerchandiseName = orderInfo.MerchandiseName;
        requestInfo.Content.CooperatorOrderSerial = orderInfo.CooperatorOrderSerial;
        requestInfo.Content.UserID = orderInfo.UserID;
        requestInfo.Content.UserName = orderInfo.UserName;
        PayRequestManager.getInstance().requestCreateOrder(requestInfo);
    }

    private void finishPayment(int resultCode, String message) {
        hideWaitCursor();
        i91pay.setResult(resultCode, message);
        if (i91pay.getCallback() != null) {
            i91pay.getCallback().onPayCallback(resultCode, message);
        }
        finish();
    }
}
