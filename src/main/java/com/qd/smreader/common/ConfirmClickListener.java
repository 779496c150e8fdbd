/*
 * Confirm button handler: returns RESULT_OK with the activity's own launching intent as result
 * data, so the caller gets back the extras it sent; it logs page event 61 in update mode, then
 * dismisses the dialog and finishes.
 */
package com.qd.smreader.common;

import android.app.Activity;
import android.content.DialogInterface;

import com.qd.smreader.common.log.LogWriter;

/**
 * <p>
 * 标题: ConfirmClickListener
 * </p>
 * <p>
 * 功能: 点击确定
 * </p>
 * 
 */
final class ConfirmClickListener implements DialogInterface.OnClickListener {
    final ZineDialogActivity dialogActivity;

    ConfirmClickListener(ZineDialogActivity activity) {
        dialogActivity = activity;
    }

    @Override
    public final void onClick(final DialogInterface dialog, final int which) {
        dialogActivity.setResult(Activity.RESULT_OK, dialogActivity.getIntent());
        // 记录索引码日志
        if (dialogActivity.askForUpdate) {
            LogWriter.recordPageEvent(61);
        }

        dialog.dismiss();
        dialogActivity.finish();
    }
}
