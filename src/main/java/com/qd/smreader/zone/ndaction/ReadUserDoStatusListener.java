/*
 * Forwards a pulled user action status to the owning action's listener: onSuccess when the reply's
 * new-status flag is set, onFailure otherwise; errors are ignored.
 */
package com.qd.smreader.zone.ndaction;

import com.qd.netprotocol.NdActionData;
import com.qd.smreader.common.data.DataPullover;
import com.qd.smreader.common.data.PullListener;

final class ReadUserDoStatusListener implements PullListener {
    final ReaduserdoNdAction action;

    ReadUserDoStatusListener(ReaduserdoNdAction action) {
        this.action = action;
    }

    @Override
    public void onPulled(int requestType, Object result,
                         DataPullover.RequestOptions options) {
        NdActionData actionData = (NdActionData) result;

        // The result state is not checked here; only the new-status flag decides which callback
        // runs.
        if (actionData.isActionNewStatus) {
            action.listener.onSuccess(actionData);
        } else {
            action.listener.onFailure(actionData);
        }
    }

    @Override
    public void onError(int requestType, int errCode,
                        DataPullover.RequestOptions options) { }
}
