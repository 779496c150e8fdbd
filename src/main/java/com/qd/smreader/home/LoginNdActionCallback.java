package com.qd.smreader.home;

import com.qd.smreader.zone.account.LoginChecker;
import com.qd.smreader.zone.ndaction.NdActionDispatcher;

final class LoginNdActionCallback implements LoginChecker.LoginCallback {
    final PersonalCenterClickListener owner;

    LoginNdActionCallback(final PersonalCenterClickListener owner) {
        this.owner = owner;
    }

    /**
     * Runs after login and opens the recharge through a dispatcher bound to the home activity.
     */
    @Override
    public final void logined() {
        NdActionDispatcher.create(owner.home.activity).pay(owner.home.activity, null);
    }

}
