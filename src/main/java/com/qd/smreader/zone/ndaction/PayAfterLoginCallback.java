/*
 * Continues the dispatcher's login flow. Once logged in, it opens the bookshelf through
 * RechargePandaCoinNdAction and starts pay on the dispatcher's activity.
 */
package com.qd.smreader.zone.ndaction;

import com.elvedor.android.protocol.pay.RequestContent;
import com.qd.smreader.zone.account.LoginChecker;

final class PayAfterLoginCallback implements LoginChecker.LoginCallback {
    /**
     * Always null, so pay builds a new RequestContent with the default user info url.
     */
    private final RequestContent content = null;
    final NdActionDispatcher owner;

    PayAfterLoginCallback(NdActionDispatcher ndActionDispatcher) {
        owner = ndActionDispatcher;
    }

    @Override
    public final void logined() {
        RechargePandaCoinNdAction.openBookshelf();
        owner.pay(owner.activity, content);
    }
}
