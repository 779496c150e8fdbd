/*
 * Handles the reply to resending one message as request 2003. Both a reply and an error set
 * reSendEnable back to true, which ResendRequester cleared before sending, so the message can be
 * tried again. On success it hides the row's resend button and marks the entry as sent.
 */
package com.qd.smreader.bookshelf.usergrade;

import android.view.View;

import com.qd.netprotocol.BaseNdData;
import com.qd.netprotocol.NdMessageData;
import com.qd.netprotocol.NdResultData;
import com.qd.smreader.common.data.DataPullover;
import com.qd.smreader.common.data.PullListener;

/** 重发结果回调处理 */
final class ResendCallback implements PullListener  {

    final ResendRequester requester;
    final NdMessageData.Entry entry;
    final ConversationAdapter.ViewHolder holder;

    ResendCallback(final ResendRequester requester, final NdMessageData.Entry entry, final ConversationAdapter.ViewHolder holder) {
        this.requester = requester;
        this.entry = entry;
        this.holder = holder;
    }

    @Override
    public void onPulled(int dataCode, Object data, DataPullover.RequestOptions options) {
        NdResultData resultData = (NdResultData) data;
        // Re-enabled before the result is checked, so a failed reply still allows another try.
        entry.reSendEnable = true;
        // 2003: 发送消息
        if (dataCode == 2003 && resultData != null
                && resultData.resultState == BaseNdData.RESULT_SUCCSSED && resultData.result) {
            if (holder.resendButton != null) {
                holder.resendButton.setVisibility(View.GONE);
            }
            // A non-empty autoId keeps ConversationAdapter from showing the resend button when
            // refreshList rebinds the row.
            entry.autoId = "__msg_sended";
            requester.activity.refreshList();
        }
    }

    @Override
    public void onError(int dataCode, int errorCode, DataPullover.RequestOptions options) {
        entry.reSendEnable = true;
    }
    
    
}
