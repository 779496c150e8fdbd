/*
 * Login callback for sign-in: once logged in, it opens the sign calendar on the Activity it was
 * built with.
 */
package com.qd.smreader.zone.ndaction;

import android.app.Activity;

import com.qd.smreader.zone.account.LoginChecker;
import com.qd.smreader.zone.account.SignCalendarHelper;

final class SignLoginCallback implements LoginChecker.LoginCallback
{
    final SignNdAction owner;
    final Activity activity;

    SignLoginCallback(final SignNdAction owner, final Activity activity) {
        this.owner = owner;
        this.activity = activity;
    }

    @Override
    public final void logined() {
        Activity loginActivity = this.activity;
        // The holder is created and not kept, so it has no effect on what follows.
        new SignLoginCallbackHolder(this);
        // The Activity was captured when the callback was built, so this opens on that screen even
        // if another is now in front.
        SignCalendarHelper.openSignCalendar(loginActivity);
    }
}
