package com.qd.smreader.zone.ndaction;

import com.qd.netprotocol.MissionResult;
import com.qd.smreader.common.ToastUtils;
import com.qd.smreader.common.data.DataPullover;
import com.qd.smreader.common.data.PullListener;

/**
 * Shows the server message from a MissionResult pull; errors are silent.
 */
final class MissionResultListener implements PullListener
{
    final UploadReadResponseCallback holder;

    MissionResultListener(final UploadReadResponseCallback arg3) {
        this.holder = arg3;
    }

    @Override
    public final void onPulled(final int arg1, final Object obj, final DataPullover.RequestOptions arg3) {
        // The cast assumes the pull was made with MissionResult.class; a null result shows
        // nothing.
        MissionResult result = (MissionResult) obj;
        if (result != null) {
            ToastUtils.showShort(result.Message);
        }
    }

    @Override
    public final void onError(final int arg1, final int arg2, final DataPullover.RequestOptions arg3) {
    }
}
