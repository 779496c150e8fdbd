/*
 * Login callback for the bind-phone flow: once the user is logged in, it starts the Intent it was
 * built with from the Activity it was given.
 */
package com.qd.smreader.zone.ndaction;

import android.app.Activity;
import android.content.Intent;

import com.qd.smreader.zone.account.LoginChecker;

final class BindPhoneLoginCallback implements LoginChecker.LoginCallback
{
    final BindPhoneNdAction owner;
    final Activity activity;
    final Intent intent;

    BindPhoneLoginCallback(final BindPhoneNdAction owner, final Activity activity, final Intent intent) {
        this.owner = owner;
        this.activity = activity;
        this.intent = intent;
    }

    @Override
    public final void logined() {
        // The Intent is built before login is checked, so the caller sets its extras before this
        // runs.
        this.activity.startActivity(this.intent);
    }
}
