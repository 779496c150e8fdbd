package com.qd.smreader.bookread.ndb;

import android.app.Activity;
import android.content.DialogInterface;

import com.app.handyreader.R;
import com.qd.smreader.common.widget.dialog.BaseAlertDialog;

/**
 * Notices of the magazine reader.
 */
final class NdbAlarmHelper {

    private NdbAlarmHelper() {
    }

    static final class Dialogs {

        private Dialogs() {
        }

        /** A notice with one confirm button. */
        static void showMessage(Activity activity, String message) {
            new BaseAlertDialog.Builder(activity).setTitle(R.string.hite_humoral).setMessage(message)
                    .setPositiveButton(R.string.common_btn_confirm, (DialogInterface.OnClickListener) null).create().show();
        }

        /** A notice that the file at path could not be opened. */
        static void showFileError(Activity activity, String message, String path) {
            showMessage(activity, message + "\n" + path);
        }
    }
}
