package com.qd.smreader.bookshelf.usergrade;

import com.qd.netprotocol.BaseNdData;
import com.qd.netprotocol.NdMessageData;
import com.qd.netprotocol.NdResultData;
import com.qd.smreader.common.data.DataPullover;
import com.qd.smreader.common.data.PullListener;

/**
 * A sent message: once the server took it, it is marked sent and the first page is read again;
 * otherwise it is left with its resend button.
 */
final class SendMessageCallback implements PullListener {
    private final SmsDetailClickListener listener;
    private final NdMessageData.Entry entry;

    SendMessageCallback(SmsDetailClickListener listener, NdMessageData.Entry entry) {
        this.listener = listener;
        this.entry = entry;
    }

    @Override
    public void onPulled(int dataCode, Object data, DataPullover.RequestOptions options) {
        NdResultData result = (NdResultData) data;
        entry.reSendEnable = true;
        if (result != null && result.resultState == BaseNdData.RESULT_SUCCSSED && result.result) {
            entry.autoId = "__msg_sended";
            listener.activity.reloadFirstPage(entry);
        } else {
            entry.autoId = null;
            listener.activity.refreshList();
        }
    }

    @Override
    public void onError(int dataCode, int errorCode, DataPullover.RequestOptions options) {
        entry.reSendEnable = true;
        entry.autoId = null;
        listener.activity.refreshList();
    }
}
