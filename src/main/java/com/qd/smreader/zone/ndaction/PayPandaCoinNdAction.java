package com.qd.smreader.zone.ndaction;

import android.text.TextUtils;

import com.qd.smreader.common.PayUrlBuilder;
import com.qd.smreader.payment.SimplePaymentEntity;
import com.tencent.smtt.sdk.WebView;

/**
 * 书籍支付：向支付服务器请求购买，支付成功后刷新页面
 * paypandacoin, "book_itemid","book_name","book_price","book_pay_url"[,"book_id"[,"message_recharge_panda_coin"]]
 */
public class PayPandaCoinNdAction extends NdAction {

    @Override
    public final String getActionName() {
        return "paypandacoin";
    }

    @Override
    protected final int handleView(WebView view, Entity entity, NdActionHandler actionHandler) {
        super.handleView(view, entity, actionHandler);
        return pay(entity, view);
    }

    @Override
    protected final int handleEntity(Entity entity, NdActionHandler actionHandler, boolean formview) {
        super.handleEntity(entity, actionHandler, formview);
        return pay(entity, null);
    }

    private int pay(Entity entity, WebView view) {
        if (getActivity() == null || TextUtils.isEmpty(entity.getParam("book_pay_url"))) {
            return -1;
        }
        SimplePaymentEntity payEntity = new SimplePaymentEntity();
        payEntity.setBookId(entity.getParam("book_id"));
        payEntity.setTitle(entity.getParam("book_name"));
        payEntity.setDesc(entity.getRaw());
        payEntity.setUrl(PayUrlBuilder.buildPayUrl(payEntity));
        new PandaCoinPaymentCallback(this, getActivity(), payEntity, view).start();
        return 0;
    }

    // 支付完成后刷新当前页面
    final void reloadWebView(WebView view) {
        if (view != null) {
            view.reload();
        }
    }
}
