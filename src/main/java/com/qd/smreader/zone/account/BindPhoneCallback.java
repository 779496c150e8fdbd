/*
 * Handles the reply to a phone bind or change request for CheckPhoneNumberActivity. The waiting
 * indicator is hidden first and a reply is passed to handleBindResult. A null reply or a request
 * error shows the weak-network message with resend turned on.
 */
package com.qd.smreader.zone.account;

import com.app.handyreader.R;
import com.qd.netprotocol.BindingPhoneNumberData;
import com.qd.smreader.common.data.DataPullover;
import com.qd.smreader.common.data.PullListener;
import com.qd.smreader.home.ShuCheng;

/**
 * 绑定+修改手机的回调
 */
final class BindPhoneCallback implements PullListener {
    @Override
    public final void onError(int protocolType, int errorId, DataPullover.RequestOptions options) {
        this.activity.hideWaiting();
        this.activity.showMessageAndSetResend(this.activity.getString(R.string.verification_code_net_weak), true);
    }

    @Override
    public final void onPulled(int protocolType, Object data, DataPullover.RequestOptions options) {
        BindingPhoneNumberData bindData = (BindingPhoneNumberData) data;
        this.activity.hideWaiting();
        if (bindData != null) {
            // modifyState is read once and used twice: it is passed to handleBindResult and it
            // decides whether ShuCheng.refreshAll runs.
            boolean flag = bindData.modifyState;
            this.activity.handleBindResult(flag, bindData.giftCoinMessage, bindData.message, true,
                    bindData.btnHref, bindData.btnTitle);
            // 绑定成功刷新书城
            if (flag) {
                ShuCheng.refreshAll();
            }
        } else {
            // A null reply is handled as a request error with errorId 0, so hideWaiting runs a
            // second time inside onError.
            onError(protocolType, 0, options);
        }
    }

    final CheckPhoneNumberActivity activity;

    BindPhoneCallback(CheckPhoneNumberActivity activity) {
        this.activity = activity;
    }
}
