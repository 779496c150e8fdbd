/*
 * PaymentTask callback that records details from a pay result in the owner's payInfo and then
 * hands the result to handlePayResult. Download readiness is ignored.
 */
package com.qd.smreader.payment;

import com.qd.smreader.BaseActivity;
import com.qd.smreader.common.ResultMessage;
import com.qd.smreader.download.DownloadData;

/**
 * 支付结果回调
 */
final class PayResultCallback implements PaymentTask.Callback {
    final BasePaymentHandler owner;

    PayResultCallback(BasePaymentHandler handler) {

        super();
        this.owner = handler;
    }

    @Override
    public final void onDownloadReady(String url, String fileName, int type) {
    }

    @Override
    public final void onPayResult(ResultMessage message) {
        // Only pay type 0 takes its book type from the result, which also sets the owner's
        // downloadType via DownloadData.typeOf.
        if(message != null && this.owner.payInfo.getPayType() == 0) {
            int bookType = message.getBookType();
            this.owner.payInfo.setBookType(bookType);
            this.owner.downloadType = DownloadData.typeOf(bookType);
        }

        // A null message skips both copies but is still passed to handlePayResult.
        if(message != null) {
            this.owner.payInfo.setOrderNo(message.getOrderId());
        }
        this.owner.handlePayResult(message);
        // The activity's waiting indicator is hidden only outside the reader and only when the
        // context is a BaseActivity.
        if(!this.owner.isForReader() && this.owner.context instanceof BaseActivity) {
            ((BaseActivity)this.owner.context).hideWaiting();
        }
    }
}
