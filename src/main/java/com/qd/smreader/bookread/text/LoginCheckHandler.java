/*
 * Callback for a login check: when the result is Boolean true it asks LoginChecker to require
 * login and hands itself to a LoginResultListener. Its stored scroll, playback, jump-state and
 * request-code values are what that listener later replays into the activity.
 */
package com.qd.smreader.bookread.text;

import com.qd.smreader.zone.account.LoginChecker;
import com.qd.smreaderlib.parser.ndb.Callback;

final class LoginCheckHandler extends Callback {
    final boolean autoScroll;
    final int autoPlayBook;
    final int jumpState;
    final int requestCode;

    LoginCheckHandler(TextViewerActivity textViewerActivity, boolean autoScroll, int autoPlayBook,
            int jumpState, int requestCode) {
        activity = textViewerActivity;
        this.autoScroll = autoScroll;
        this.autoPlayBook = autoPlayBook;
        this.jumpState = jumpState;
        this.requestCode = requestCode;
    }

    final TextViewerActivity activity;

    @Override
    public final void onSuccess(Object result) {
        Boolean needLogin = (Boolean) result;
        // A null or false result does nothing.
        if (needLogin != null && needLogin.booleanValue()) {
            LoginChecker.getInstance().requireLogin(
                    activity, new LoginResultListener(this));
        }
    }
}
