package com.qd.smreader.zone.ndaction;

import android.text.TextUtils;

import com.qd.smreader.payment.AlixPayer;
import com.tencent.smtt.sdk.WebView;

/**
 * 支付宝支付：把订单内容交给支付宝安全支付服务，结果由 AlipayResultHandler 显示
 * callalixpay,"content"
 */
public class CallAlipayNdAction extends NdAction {

    WebView webView;

    @Override
    public final String getActionName() {
        return "callalixpay";
    }

    @Override
    protected final int handleView(WebView view, Entity entity, NdActionHandler actionHandler) {
        super.handleView(view, entity, actionHandler);
        webView = view;
        String orderInfo = entity.getParam("conent");
        if (TextUtils.isEmpty(orderInfo) || getActivity() == null) {
            return -1;
        }
        new AlixPayer().pay(orderInfo, new AlipayResultHandler(this), getActivity());
        return 0;
    }

    @Override
    protected final int handleEntity(Entity entity, NdActionHandler actionHandler, boolean formview) {
        super.handleEntity(entity, actionHandler, formview);
        return handleView(null, entity, actionHandler);
    }
}
