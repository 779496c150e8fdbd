/*
 * Finishes a praise request without refreshing any activity. refreshState gets true or false by
 * outcome, along with the server's count text when data came back or else the view's own text. The
 * requesting flag is then reset.
 */
package com.qd.smreader.common.view;

import com.qd.netprotocol.NdActionData;
import com.qd.smreader.zone.ndaction.ReaduserdoNdAction;

final class PraiseBlackActionListener implements ReaduserdoNdAction.ActionListener {

    final PraiseView view;

    PraiseBlackActionListener(PraiseView view) {
        this.view = view;
    }

    @Override
    public final void onSuccess(NdActionData actionData) {
        view.refreshState(true, (actionData != null) ? actionData.actionNewCountString : view.countText);
        PraiseView.resetRequesting(view);
    }

    @Override
    public final void onFailure(NdActionData actionData) {
        view.refreshState(false, (actionData != null) ? actionData.actionNewCountString : view.countText);
        PraiseView.resetRequesting(view);
    }
}
