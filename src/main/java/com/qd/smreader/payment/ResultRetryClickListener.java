/*
 * Dialog button listener that finishes a payment by reporting the stored result to the owning
 * handler.
 */
package com.qd.smreader.payment;

import android.content.DialogInterface;

import com.qd.smreader.common.ResultMessage;

/**
 * 点击后取消对话框,并以保存的结果消息结束支付
 */
final class ResultRetryClickListener implements DialogInterface.OnClickListener {
    final BasePaymentHandler owner;

    ResultRetryClickListener(BasePaymentHandler handler) {

        super();
        this.owner = handler;
    }

    @Override
    public final void onClick(DialogInterface dialog, int which) {
        dialog.cancel();
        this.owner.hideWaiting();
        // Follows the same steps as ActivityRedirectClickListener up to onResult, but does no URL
        // dispatch and does not close the handler.
        this.owner.payInfo.setStatus(4);
        ResultMessage message = (ResultMessage)this.owner.extras
            .getParcelable("code_result_message");
        // Falls back to ResultMessage(-90) when no message is stored under code_result_message.
        if(message == null) {
            message = new ResultMessage(-90);
        }

        this.owner.onResult(message, this.owner.payInfo);
    }
}
