/*
 * Positive-button handler of the logout dialog. It carries the activity and logout URL, a fixed
 * resultCode of 1000 and no callback, and each click starts a new LogoutTask that reads these
 * fields.
 */
package com.qd.smreader.util;

import android.app.Activity;
import android.content.DialogInterface;

import com.qd.smreaderlib.parser.ndb.Callback;

final class LogoutClickListener implements DialogInterface.OnClickListener {
    final Activity activity;
    final String logoutUrl;
    final int resultCode;
    final Callback listener;

    LogoutClickListener(Activity activity, String logoutUrl) {
        this.activity = activity;
        this.logoutUrl = logoutUrl;
        this.resultCode = 1000;
        this.listener = null;
    }

    @Override
    public final void onClick(DialogInterface dialog, int which) {
        new LogoutTask(this).execute(new String[0]);
    }
}
