/*
 * Runs logout off the UI thread and then logs in again. onPreExecute shows a waiting view;
 * doLogout asks the server to end any current session, clears the stored account, and always
 * finishes with LoginTask.performLogin, whose result reaches onPostExecute. onPostExecute
 * refreshes ShuCheng, notifies the optional callback, hides the waiting view and shows all
 * activities. Every setting comes from the LogoutClickListener that started the task.
 */
package com.qd.smreader.util;

import android.os.AsyncTask;
import android.os.Bundle;
import android.widget.Toast;

import com.app.handyreader.R;
import com.qd.smreader.BaseActivity;
import com.qd.smreader.UrlConfig;
import com.qd.smreader.bookshelf.BookShelfPathUtils;
import com.qd.smreader.common.UrlUtils;
import com.qd.smreader.common.Wait;
import com.qd.smreader.common.view.SafeToast;
import com.qd.smreader.download.DownloadFactory;
import com.qd.smreader.download.DownloadManager;
import com.qd.smreader.home.ShuCheng;
import com.qd.smreader.zone.session.AccountBinder;
import com.qd.smreader.zone.session.LoginState;
import com.qd.smreader.zone.session.task.LoginResult;
import com.qd.smreader.zone.session.task.LoginTask;
import com.qd.smreaderlib.util.Logger;

import java.net.SocketException;

final class LogoutTask extends AsyncTask {
    private int resultCode;
    final LogoutClickListener listener;

    LogoutTask(LogoutClickListener l) {
        super();
        this.listener = l;
    }

    @Override
    protected final Object doInBackground(Object[] params) {
        return doLogout();
    }

    @Override
    protected final void onPostExecute(Object result) {
        super.onPostExecute((LoginResult) result);
        ShuCheng.refreshAll();
        if (listener.listener != null) {
            listener.listener.onSuccess(true);
        }
        if (listener.activity != null
                && listener.activity instanceof BaseActivity) {
            ((BaseActivity) listener.activity).hideWaiting();
        }
        AppUtils.showAllActivities();
    }

    /**
     * resultCode records 200 when a session existed and 100 when none did. A failed request is
     * logged and leaves the local session in place, but the shelf reset and the new login still
     * run.
     */
    private LoginResult doLogout() {
        if (LoginState.getCurrent() != null) {
            // The request goes to UrlConfig.logoutUrl with signed parameters; the listener's
            // logoutUrl is used only as a Wait extra.
            String url = UrlConfig.logoutUrl;
            url = UrlUtils.appendSignedParams(url);
            try {
                resultCode = 200;
                Logger.info("Logout URL : " + url);
                Logger.info(DownloadManager.create(DownloadFactory.HttpType.get)
                        .downloadText(url));
                // the session ends and the stored account goes, so the next login is the guest's
                LoginState.setSession(null, null);
                AccountBinder.clearAccount(listener.activity);
            } catch (Exception e) {
                Logger.error(e);
                if (e instanceof SocketException) {
                    SafeToast.makeToast(listener.activity, listener.activity
                            .getString(R.string.common_message_netConnectFail),
                            Toast.LENGTH_SHORT).show();
                }
            }
        } else {
            resultCode = 100;
        }
        BookShelfPathUtils.reset();
        return LoginTask.performLogin(listener.activity);
    }

    @Override
    protected final void onPreExecute() {
        super.onPreExecute();
        // A BaseActivity shows its own waiting view. Any other activity gets the Wait screen with
        // the logout URL and, unless the listener's resultCode is -20, a transferResultCode extra.
        if (listener.activity != null && listener.activity instanceof BaseActivity) {
            ((BaseActivity) listener.activity).showWaiting(false, 0);
        } else {
            Bundle extra = new Bundle();
            extra.putString("logout_url", listener.logoutUrl);
            if (listener.resultCode != -20) {
                extra.putInt("transferResultCode", resultCode);
            }
            Wait.start(listener.activity, extra);
        }
    }
}
