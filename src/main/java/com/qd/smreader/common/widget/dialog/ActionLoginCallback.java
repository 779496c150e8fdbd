/*
 * Runs a stored ndaction URL once the login check reports the user as logged in, dispatching it
 * from the activity that hosts the push dialog whose close confirmation created this callback.
 */
package com.qd.smreader.common.widget.dialog;

import android.app.Activity;

import com.qd.smreader.zone.account.LoginChecker;
import com.qd.smreader.zone.ndaction.NdActionDispatcher;

final class ActionLoginCallback implements LoginChecker.LoginCallback {
    final CloseConfirmListener parent;
    final String ndAction;

    ActionLoginCallback(CloseConfirmListener closeConfirmListener, String action) {
        parent = closeConfirmListener;
        ndAction = action;
    }

    @Override
    public final void logined() {
        NdActionDispatcher.create((Activity) parent.dialog.context).dispatchUrl(ndAction, false);
    }
}
