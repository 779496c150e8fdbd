package com.qd.smreader.bookread.ndb.alarm;

import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;

import com.app.handyreader.R;
import com.qd.smreader.common.ToastUtils;
import com.qd.smreader.common.widget.dialog.BaseAlertDialog;
import com.qd.smreader.download.DownloadManager;
import com.qd.smreaderlib.parser.ndb.Callback;

/**
 * The state of the reminders switched in the settings, and the dialog that asks before one is
 * switched off.
 */
public final class NdbAlarmHelper {

    private static final String PREFS = "ndb_alarm";
    private static final String KEY_STATE = "alarm_state";

    private NdbAlarmHelper() {
    }

    /** Stores the alarm state: 1 on, 0 off. */
    public static void setAlarmState(Context context, int state) {
        context.getSharedPreferences(PREFS, Context.MODE_PRIVATE).edit().putInt(KEY_STATE, state).apply();
    }

    /** The stored alarm state, 0 when none was set. */
    public static int getAlarmState(Context context) {
        return context.getSharedPreferences(PREFS, Context.MODE_PRIVATE).getInt(KEY_STATE, 0);
    }

    /**
     * Starts an action that needs the network: callback hears true when it is there, else false
     * after a notice.
     */
    @SuppressWarnings("unchecked")
    public static void start(Activity activity, Callback callback) {
        boolean online = DownloadManager.isNetworkAvailable();
        if (!online) {
            ToastUtils.showRes(R.string.network_error);
        }
        if (callback != null) {
            callback.onSuccess(Boolean.valueOf(online));
        }
    }

    /** Asks before switching a reminder off; listener runs on confirm. */
    public static void showConfirmDialog(Activity activity, int type, DialogInterface.OnClickListener listener) {
        new BaseAlertDialog.Builder(activity).setTitle(R.string.hite_humoral).setMessage(R.string.alarm_off_confirm)
                .setPositiveButton(R.string.common_btn_confirm, listener)
                .setNegativeButton(R.string.cancel, (dialog, which) -> dialog.dismiss()).create().show();
    }
}
