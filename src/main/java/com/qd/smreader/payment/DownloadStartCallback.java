/*
 * PaymentTask callback that builds a DownloadData once a download is ready and passes it through
 * the owner's obtainMessage and sendMessage as message 6800. Pay results go straight to the
 * owner's handlePayResult.
 */
package com.qd.smreader.payment;

import android.text.TextUtils;

import com.app.handyreader.R;
import com.qd.netprotocol.NdDataHelper;
import com.qd.netprotocol.NdPurchaseData;
import com.qd.smreader.common.ResultMessage;
import com.qd.smreader.common.ToastUtils;
import com.qd.smreader.download.DownloadData;

/**
 * 提供下载回调,组装下载数据并发送开始下载的消息。
 */
final class DownloadStartCallback implements PaymentTask.Callback {
    final BasePaymentHandler owner;

    DownloadStartCallback(BasePaymentHandler handler) {

        super();
        this.owner = handler;
    }

    @Override
    public final void onDownloadReady(String url, String fileName, int type) {
        DownloadData data = new DownloadData();
        // For status 4 with pay type 12, the URL comes from cached purchase data looked up by
        // extra id rather than from the url argument.
        if(this.owner.payInfo.getStatus() == 4 && this.owner.payInfo.getPayType() == 12) {
            NdPurchaseData purchaseData = NdDataHelper
                .getPurchaseData(this.owner.payInfo.getExtraId());
            // Missing purchase data or an empty downloadUrl shows a network-error toast and
            // returns, so no 6800 message is sent.
            if(purchaseData == null || TextUtils.isEmpty(purchaseData.downloadUrl)) {
                ToastUtils.showRes(R.string.network_error);
                return;
            }

            data.setUrl(purchaseData.downloadUrl);
        }
        else {
            data.setUrl(url);
        }

        // The book id comes from payInfo in both branches, and fileName and type are passed
        // through unchanged.
        data.setBookId(this.owner.payInfo.getBookId());
        data.setFileName(fileName);
        data.setType(type);
        this.owner
            .sendMessage(this.owner.obtainMessage(6800, data));
    }

    @Override
    public final void onPayResult(ResultMessage message) {
        this.owner.handlePayResult(message);
    }
}
