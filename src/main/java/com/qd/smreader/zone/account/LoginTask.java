package com.qd.smreader.zone.account;

import android.app.Activity;

import com.qd.smreader.zone.session.auth.LoginExecutor;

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
        LoginExecutor.notifyResult(LoginExecutor.performLogin(activity), new LoginTaskCallback(this));
    }
}
