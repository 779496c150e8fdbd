/*
 * Back-key handler for the same dialog: on the key-down of Back it sets RESULT_CANCELED, logs page
 * event 62 in update mode, dismisses the dialog and finishes the activity.
 */
package com.qd.smreader.common;

import android.app.Activity;
import android.content.DialogInterface;
import android.view.KeyEvent;

import com.qd.smreader.common.log.LogWriter;

/**
 * <p>
 * 标题: CancelKeyListener
 * </p>
 * <p>
 * 功能: 按返回键取消
 * </p>
 * 
 */
final class CancelKeyListener implements DialogInterface.OnKeyListener {
    final ZineDialogActivity dialogActivity;

    CancelKeyListener(ZineDialogActivity activity) {
        dialogActivity = activity;
    }

    @Override
    public final boolean onKey(final DialogInterface dialog, final int keyCode, final KeyEvent event) {
        // Only the ACTION_DOWN of Back triggers this, so the matching key-up does not run the
        // cancel a second time.
        if ((keyCode == KeyEvent.KEYCODE_BACK) && (event.getAction() == KeyEvent.ACTION_DOWN)) {
            dialogActivity.setResult(Activity.RESULT_CANCELED);
            // 记录索引码日志
            if (dialogActivity.askForUpdate) {
                LogWriter.recordPageEvent(62);
            }

            dialog.dismiss();
            dialogActivity.finish();
        }
        // Returning false leaves the event unconsumed, so the dialog's own key handling still runs
        // after this.
        return false;
    }

}
