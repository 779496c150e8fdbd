/*
 * Handles the reply to a verification code request for CheckPhoneNumberActivity. A non-null reply
 * with sendState 0 or more is passed to applySendState with its next send time and message. A null
 * reply, a negative sendState or a request error shows the weak-network message with resend turned
 * on.
 */
package com.qd.smreader.zone.account;

import com.app.handyreader.R;
import com.qd.netprotocol.SendVerificationCodeData;
import com.qd.smreader.common.data.DataPullover;
import com.qd.smreader.common.data.PullListener;

/**
 * 发送验证码的回调
 */
final class SendCodeCallback implements PullListener {
    @Override
    public final void onError(int protocolType, int errorId, DataPullover.RequestOptions options) {
        this.activity.hideWaiting();
        this.activity.showMessageAndSetResend(this.activity.getString(R.string.verification_code_net_weak), true);
    }

    @Override
    public final void onPulled(int protocolType, Object data, DataPullover.RequestOptions options) {
        SendVerificationCodeData sendData = (SendVerificationCodeData) data;
        this.activity.hideWaiting();
        if (sendData != null && sendData.sendState >= 0) {
            this.activity.applySendState(sendData.sendState, sendData.nextSendTime, sendData.message);
        } else {
            // Going through onError means hideWaiting runs twice on this path.
            onError(protocolType, 0, options);
        }
    }

    final CheckPhoneNumberActivity activity;

    SendCodeCallback(CheckPhoneNumberActivity activity) {
        this.activity = activity;
    }
}
