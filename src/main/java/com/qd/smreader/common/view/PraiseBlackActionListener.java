package com.qd.smreader.common.view;

import com.qd.netprotocol.NdActionData;
import com.qd.smreader.zone.ndaction.ReaduserdoNdAction;

final class PraiseBlackActionListener implements ReaduserdoNdAction.ActionListener {

    final PraiseBlackView view;

    PraiseBlackActionListener(PraiseBlackView view) {
        this.view = view;
    }

    @Override
    public final void onSuccess(NdActionData actionData) {
        // If the server returns no data, the view falls back to its current praise count; success
        // and failure both go on to the same follow-up call.
        PraiseBlackView.access$4900(view, true, (actionData != null) ? actionData.actionNewCountString : view.praiseCount);
        PraiseBlackView.access$5000(view);
    }

    @Override
    public final void onFailure(NdActionData actionData) {
        PraiseBlackView.access$4900(view, false, (actionData != null) ? actionData.actionNewCountString : view.praiseCount);
        PraiseBlackView.access$5000(view);
    }
}
