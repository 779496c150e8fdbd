/*
 * Runs once the user is logged in for a recharge: it opens the bookshelf, then starts payment on
 * the action's activity.
 */
package com.qd.smreader.zone.ndaction;

import com.elvedor.android.protocol.pay.RequestContent;
import com.qd.smreader.zone.account.LoginChecker;

final class RechargeLoginCallback implements LoginChecker.LoginCallback
{
    final RechargePandaCoinNdAction action;

    RechargeLoginCallback(final RechargePandaCoinNdAction arg3) {
        this.action = arg3;
    }

    @Override
    public final void logined() {
        RechargePandaCoinNdAction.openBookshelf();
        // A null RequestContent is passed, so the payment call gets no prepared request from this
        // path.
        NdActionDispatcher.create(action.getActivity()).pay(action.getActivity(), (RequestContent) null);
    }
}
