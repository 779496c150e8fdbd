package com.qd.smreader.push;

import com.qd.netprotocol.BookPushListData;
import com.qd.smreader.common.data.DataPullover;
import com.qd.smreader.common.data.PullListener;
import com.qd.smreaderlib.util.Logger;

/**
 * Told whether the server took the push bind info (registered, or sent with book ids).
 */
final class PushBindCallback implements PullListener<BookPushListData> {

    final boolean isRegister;

    PushBindCallback(boolean isRegister) {
        this.isRegister = isRegister;
    }

    @Override
    public void onPulled(int tag, BookPushListData data, DataPullover.RequestOptions options) {
        Logger.info("push bind sent, register=" + isRegister);
    }

    @Override
    public void onError(int tag, int errorCode, DataPullover.RequestOptions options) {
        Logger.error("push bind failed, register=" + isRegister + ", code=" + errorCode);
    }
}
