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

    DataPulloverErrorListener(final ReaduserdoNdAction arg3) {
        this.action = arg3;
    }

    @Override
    public final void onPulled(final int arg1, final Object arg2, final DataPullover.RequestOptions arg3) {
    }

    @Override
    public final void onError(final int arg2, final int arg3, final DataPullover.RequestOptions arg4) {
        // Only the first error code is logged; the second code and the request options are
        // dropped.
        Logger.debug(Integer.valueOf(arg2));
    }
}
