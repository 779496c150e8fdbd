package com.qd.smreader.zone.ndaction;

import android.app.Activity;
import android.content.Intent;

import com.qd.smreader.zone.account.LoginChecker;

/**
 * After login, starts the bind-phone intent from the activity captured at creation.
 */
final class BindPhoneLoginCallback implements LoginChecker.LoginCallback
{
    final BindPhoneNdAction owner;
    final Activity activity;
    final Intent intent;

    BindPhoneLoginCallback(final BindPhoneNdAction arg3, final Activity arg4, final Intent arg5) {
        this.owner = arg3;
        this.activity = arg4;
        this.intent = arg5;
    }

    @Override
    public final void logined() {
        this.activity.startActivity(this.intent);
    }
}
