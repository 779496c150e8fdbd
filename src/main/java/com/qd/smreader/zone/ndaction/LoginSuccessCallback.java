/*
 * Login callback for LoginNdAction that only shows the login-succeeded toast when LoginChecker
 * reports a login.
 */
package com.qd.smreader.zone.ndaction;

import com.app.handyreader.R;
import com.qd.smreader.common.ToastUtils;
import com.qd.smreader.zone.account.LoginChecker;

final class LoginSuccessCallback implements LoginChecker.LoginCallback {
    final LoginNdAction owner;

    LoginSuccessCallback(LoginNdAction loginNdAction) {
        owner = loginNdAction;
    }

    @Override
    public final void logined() {
        ToastUtils.showRes(R.string.login_successed);
    }
}
