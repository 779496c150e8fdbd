/*
 * Login callback that resumes a user action: once the login check reports a logged-in user, it
 * runs the action's performUserDo with the activity, entity and action type captured at
 * construction.
 */
package com.qd.smreader.zone.ndaction;

import android.app.Activity;

import com.qd.netprotocol.NdDataConst;
import com.qd.smreader.zone.account.LoginChecker;

final class UserDoLoginCallback implements LoginChecker.LoginCallback {
    final ReaduserdoNdAction action;
    final Activity activity;
    final NdAction.Entity entity;
    final NdDataConst.FrameUserDoType type;

    UserDoLoginCallback(ReaduserdoNdAction action, Activity activity,
                   NdAction.Entity entity, NdDataConst.FrameUserDoType type) {
        this.action = action;
        this.activity = activity;
        this.entity = entity;
        this.type = type;
    }
    @Override
    public void logined() {
        action.performUserDo(activity, entity, type);
    }
}
