/*
 * Receives the mission result fetched after a reading upload and shows its Message text as a short
 * toast. Errors are ignored.
 */
package com.qd.smreader.zone.ndaction;

import com.qd.netprotocol.MissionResult;
import com.qd.smreader.common.ToastUtils;
import com.qd.smreader.common.data.DataPullover;
import com.qd.smreader.common.data.PullListener;

final class MissionResultListener implements PullListener
{
    final UploadReadResponseCallback holder;

    MissionResultListener(final UploadReadResponseCallback holder) {
        this.holder = holder;
    }

    @Override
    public final void onPulled(final int tag, final Object data, final DataPullover.RequestOptions options) {
        MissionResult result = (MissionResult) data;
        // A null result, such as an empty or unparsed response, shows no toast.
        if (result != null) {
            ToastUtils.showShort(result.Message);
        }
    }

    @Override
    public final void onError(final int tag, final int errorCode, final DataPullover.RequestOptions options) {
    }
}
