/*
 * Pull listener that ignores the pulled result; both a pulled result and an error only log the
 * request type at debug level.
 */
package com.qd.smreader.zone.ndaction;

import com.qd.smreader.common.data.DataPullover;
import com.qd.smreader.common.data.PullListener;
import com.qd.smreaderlib.util.Logger;

final class ReadUserDoLogListener implements PullListener {
    final ReaduserdoNdAction action;

    ReadUserDoLogListener(ReaduserdoNdAction action) {
        this.action = action;
    }

    @Override
    public void onPulled(int requestType, Object result,
                         DataPullover.RequestOptions options) {
        Logger.debug(requestType);
    }

    @Override
    public void onError(int requestType, int errCode,
                        DataPullover.RequestOptions options) {
        Logger.debug(requestType);
    }
}
