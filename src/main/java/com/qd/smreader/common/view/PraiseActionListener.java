/*
 * Finishes a praise request. It refreshes the praise view with true on success or false on
 * failure, using the server's new count text or else the view's current text, and then clears the
 * requesting flag. On success only, the activity at index 1 of the activity stack is asked to
 * refresh if it is a StyleActivity.
 */
package com.qd.smreader.common.view;

import com.qd.netprotocol.NdActionData;
import com.qd.smreader.BaseActivity;
import com.qd.smreader.common.ActivityStack;
import com.qd.smreader.zone.StyleActivity;
import com.qd.smreader.zone.ndaction.ReaduserdoNdAction;

final class PraiseActionListener implements ReaduserdoNdAction.ActionListener {

    final PraiseView view;

    PraiseActionListener(PraiseView view) {
        this.view = view;
    }

    @Override
    public final void onSuccess(NdActionData actionData) {
        view.refreshState(true, (actionData != null) ? actionData.actionNewCountString : view.countText);
        PraiseView.resetRequesting(view);

        BaseActivity activity = ActivityStack.getInstance().getActivityAt(1);
        if (activity != null && activity instanceof StyleActivity) {
            ((StyleActivity) activity).onRefreshRequested(false, false, true);
        }
    }

    @Override
    public final void onFailure(NdActionData actionData) {
        view.refreshState(false, (actionData != null) ? actionData.actionNewCountString : view.countText);
        PraiseView.resetRequesting(view);
    }
}
