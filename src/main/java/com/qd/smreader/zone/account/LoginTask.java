/*
 * Runnable that LoginChecker hands to the waiting indicator. It performs the session login for the
 * stored activity and passes the result, with a LoginTaskCallback wrapping this task, to
 * notifyResult, which decides whether the stored callback runs.
 */
package com.qd.smreader.zone.account;

import android.app.Activity;

final class LoginTask
    implements Runnable
{

    final Activity activity;
    final com.qd.smreader.zone.account.LoginChecker.LoginCallback callback;
    final LoginChecker owner;

    LoginTask(LoginChecker logincheckerinner, Activity activity1, com.qd.smreader.zone.account.LoginChecker.LoginCallback logincallback)
    {
        owner = logincheckerinner;
        activity = activity1;
        callback = logincallback;
    }

    @Override
    public final void run()
    {
        com.qd.smreader.zone.session.task.LoginTask.notifyResult(
                com.qd.smreader.zone.session.task.LoginTask.performLogin(activity), new LoginTaskCallback(this));
    }
}
