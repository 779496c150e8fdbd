/*
 * Runs a callback once the user is logged in, logging in first if needed. requireLogin checks the
 * network, then the login state. When offline it shows a toast, and when already logged in it
 * calls logined at once. Otherwise the activity's waiting indicator runs a LoginTask, whose
 * LoginTaskCallback calls logined on execute or shows the network toast on cancel.
 */
package com.qd.smreader.zone.account;

import android.app.Activity;
import android.widget.Toast;

import com.app.handyreader.R;
import com.qd.smreader.BaseActivity;
import com.qd.smreader.common.ToastUtils;
import com.qd.smreader.download.DownloadManager;
import com.qd.smreader.zone.session.LoginState;
import com.qd.smreaderlib.util.Logger;

public final class LoginChecker
{
    public static interface LoginCallback
    {

        public abstract void logined();
    }


    private static volatile LoginChecker instance;

    public LoginChecker()
    {
    }

    public static LoginChecker getInstance()
    {
        if (instance == null)
        {
            instance = new LoginChecker();
        }
        return instance;
    }

    public final synchronized void requireLogin(final Activity activity, final LoginCallback callback)
    {
        // A null activity or null callback makes the call a silent no-op.
        if (activity == null || callback == null)
        {
            return;
        }
        if (!DownloadManager.isNetworkAvailable())
        {
            ToastUtils.showResAtCenter(R.string.current_net_suck, Toast.LENGTH_SHORT);
        } else
        if (!LoginState.isLoggedIn())
        {
            // Only a BaseActivity can show the waiting indicator. For any other activity an error
            // is logged, no login is attempted, and the callback never runs.
            if (activity instanceof BaseActivity)
            {
                ((BaseActivity)activity).showWaiting(new LoginTask(this, activity, callback));
            } else
            {
                Logger.error("the activity is not instanceof BaseActivity!");
            }
        } else
        {
            callback.logined();
        }
    }
}
