package com.qd.smreader.bookread.ndb.task;

import android.app.Activity;

import com.qd.smreader.zone.session.LoginState;
import com.qd.smreaderlib.parser.ndb.Callback;

/**
 * Checks whether a reader still has to log in before a paid chapter can be charged, and hands the
 * answer (true: a login is needed) to the callback on the activity's UI thread.
 */
public final class TaskRunner {

    private TaskRunner() {
    }

    public static void run(Activity activity, final Callback<Boolean> callback) {
        final boolean needsLogin = !LoginState.isLoggedIn();
        activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                callback.onSuccess(needsLogin);
            }
        });
    }
}
