/*
 * Parses a payment result string posted to the main thread and reacts to it: the trade status is
 * cut out of the text, status "9000" shows a success toast and opens the pay-success page in the
 * owner's WebView, and any other status or any parse exception shows a failure toast. Only
 * messages with what == 1 are parsed; every message then reaches the base handler, unless an
 * exception jumps to the outer catch first.
 */
package com.qd.smreader.zone.ndaction;

import android.os.Handler;
import android.os.Message;
import android.util.Log;

import com.app.handyreader.R;
import com.qd.smreader.UrlConfig;
import com.qd.smreader.common.ToastUtils;
import com.qd.smreader.common.UrlUtils;

final class AlipayResultHandler extends Handler {
    final CallAlipayNdAction owner;

    AlipayResultHandler(final CallAlipayNdAction arg3) {
        this.owner = arg3;
    }

    @Override
    public final void handleMessage(final Message message) {
        try {
            try {
                String result = (String) message.obj;
                Log.d("AlipayHelper", result);
                switch (message.what) {
                    case 1:
                        try {
                            // The status sits between "resultStatus={" and "};memo=". For
                            // "resultStatus={9000};memo={}", indexOf gives 0, adding the
                            // 14-character prefix gives 14, and substring(14, 18) yields "9000".
                            int indexOf = result.indexOf("resultStatus=");
                            int length = indexOf + "resultStatus={".length();
                            // If either marker is missing, indexOf returns -1 and the substring
                            // bounds go wrong; the resulting exception lands in the catch below
                            // and shows the failure toast.
                            String tradeStatus = result.substring(length, result.indexOf("};memo="));
                            Log.d("AlipayHelper", "tradeStatus: " + tradeStatus);
                            if ("9000".equals(tradeStatus)) {
                                ToastUtils.showRes(R.string.i91pay_pay_success);
                                // With no WebView, success only shows the toast and no page loads.
                                if (this.owner.webView != null) {
                                    result = UrlUtils.appendDefaultParams(UrlConfig.payBaseUrl + "paysuccess.aspx");
                                    this.owner.webView.loadUrl(result);
                                }
                                break;
                            } else {
                                ToastUtils.showRes(R.string.i91pay_alipay_pay_fail);
                            }
                            break;
                        } catch (Exception e) {
                            e.printStackTrace();
                            ToastUtils.showRes(R.string.i91pay_alipay_pay_fail);
                        }
                        break;
                }
                // This runs after the break for what == 1 as well, so the base handler sees every
                // message.
                super.handleMessage(message);
            } catch (Exception e) {
                e.printStackTrace();
                ToastUtils.showRes(R.string.i91pay_alipay_pay_fail);
            }
            return;
        }
        finally {
        }
    }
}
