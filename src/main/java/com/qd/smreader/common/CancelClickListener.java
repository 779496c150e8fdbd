/*
 * Cancel button handler for the dialog: it reports RESULT_CANCELED to the caller, logs page event
 * 62 when the dialog is asking for an update, then dismisses the dialog and finishes the activity.
 */
package com.qd.smreader.common;

import android.app.Activity;
import android.content.DialogInterface;

import com.qd.smreader.common.log.LogWriter;

/**
 * <p>
 * 标题: CancelClickListener
 * </p>
 * <p>
 * 功能: 点击取消
 * </p>
 * 
 */
final class CancelClickListener implements DialogInterface.OnClickListener {
    final ZineDialogActivity dialogActivity;

    CancelClickListener(ZineDialogActivity activity) {
        dialogActivity = activity;
    }

    @Override
    public final void onClick(final DialogInterface dialog, final int which) {
        // The result is set before finish() so the caller's onActivityResult receives the cancel.
        dialogActivity.setResult(Activity.RESULT_CANCELED);
        // 记录索引码日志
        if (dialogActivity.askForUpdate) {
            LogWriter.recordPageEvent(62);
        }
        dialog.dismiss();
        dialogActivity.finish();
    }
}
