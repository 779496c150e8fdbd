/*
 * Builds the logout confirmation dialog. Confirming hands the activity and URL to
 * LogoutClickListener, which runs the logout task, and cancel gets a NoOpClickListener.
 */
package com.qd.smreader.util;

import android.app.Activity;

import com.app.handyreader.R;
import com.qd.smreader.common.widget.dialog.BaseAlertDialog;

public final class LogoutDialogFactory {

    public static BaseAlertDialog createLogoutDialog(Activity activity, String logoutUrl) {
        BaseAlertDialog.Builder builder = new BaseAlertDialog.Builder(activity);
        builder.setTitle(R.string.session_message_confirmLogout);
        builder.setPositiveButton(R.string.common_btn_confirm, new LogoutClickListener(activity, logoutUrl));
        builder.setNegativeButton(R.string.cancel, new NoOpClickListener());
        return builder.create();
    }
}
