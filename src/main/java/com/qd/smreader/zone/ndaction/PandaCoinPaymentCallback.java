/*
 * Payment result handler for the panda coin pay action: a successful payment and a successful
 * result both reload the given web view. Failures are ignored, and local files are never handled.
 */
package com.qd.smreader.zone.ndaction;

import android.app.Activity;

import com.qd.smreader.common.ResultMessage;
import com.qd.smreader.payment.BasePaymentHandler;
import com.qd.smreader.payment.PaymentEntity;
import com.tencent.smtt.sdk.WebView;

final class PandaCoinPaymentCallback extends BasePaymentHandler {
    final PayPandaCoinNdAction action;
    final WebView webView;

    PandaCoinPaymentCallback(PayPandaCoinNdAction action, Activity a,
                             final PaymentEntity entity, WebView webView) {
        super(a, entity);
        this.action = action;
        this.webView = webView;
    }

    @Override
    public boolean handleLocalFile(PaymentEntity entity) {
        return false;
    }

    @Override
    public void onResultFailed(ResultMessage resultMessage) {
    }

    @Override
    public void onPaymentSucceeded(PaymentEntity entity) {
        action.reloadWebView(webView);
    }

    @Override
    public void onResultSucceeded(ResultMessage paymentResult, PaymentEntity entity) {
        action.reloadWebView(webView);
    }
}
