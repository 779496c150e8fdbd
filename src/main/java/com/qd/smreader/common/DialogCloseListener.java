/*
 * Click handler that finishes the ReZineDialogActivity, first recording page event 62 when the
 * activity's askForUpdate flag is set.
 */
package com.qd.smreader.common;

import android.view.View;

import com.qd.smreader.common.log.LogWriter;

final class DialogCloseListener implements View.OnClickListener {

    final ReZineDialogActivity activity;

    DialogCloseListener(ReZineDialogActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void onClick(View v) {
        if (activity.askForUpdate) {
            LogWriter.recordPageEvent(62);
        }
        activity.finish();
    }
}
