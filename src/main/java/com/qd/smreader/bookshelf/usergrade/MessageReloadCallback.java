package com.qd.smreader.bookshelf.usergrade;

import com.qd.netprotocol.NdMessageData;
import com.qd.smreader.common.data.DataPullover;
import com.qd.smreader.common.data.PullListener;

/**
 * The first page read again: shown like any page (the sent entry, when there is one, is in it).
 */
final class MessageReloadCallback implements PullListener {
    private final SmsDetailActivity activity;
    private final NdMessageData.Entry entry;

    MessageReloadCallback(SmsDetailActivity activity, NdMessageData.Entry entry) {
        this.activity = activity;
        this.entry = entry;
    }

    @Override
    public void onPulled(int dataCode, Object data, DataPullover.RequestOptions options) {
        activity.refreshing = true;
        activity.loadCallback.onPulled(dataCode, (NdMessageData) data, options);
    }

    @Override
    public void onError(int dataCode, int errorCode, DataPullover.RequestOptions options) {
        activity.loadCallback.onError(dataCode, errorCode, options);
    }
}
