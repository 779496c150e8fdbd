package com.qd.smreader.zone.ndaction;

import com.qd.smreader.common.data.DataPullover;
import com.qd.smreader.common.data.PullListener;
import com.qd.smreaderlib.util.Logger;

/**
 * Pull listener whose successful results are discarded; only failures leave a trace, as a debug
 * log line.
 */
final class DataPulloverErrorListener implements PullListener
{
    final ReaduserdoNdAction action;

    DataPulloverErrorListener(final ReaduserdoNdAction action) {
        this.action = action;
    }

    @Override
    public final void onPulled(final int tag, final Object data, final DataPullover.RequestOptions options) {
    }

    @Override
    public final void onError(final int tag, final int errorCode, final DataPullover.RequestOptions options) {
        // Only the tag is logged; the error code and the request options are dropped.
        Logger.debug(Integer.valueOf(tag));
    }
}
