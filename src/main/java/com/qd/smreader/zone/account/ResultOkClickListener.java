/*
 * Positive-button handler for the result dialog. When both an action URL and action text are set,
 * it records a statistics event chosen by the URL's content and opens the URL; in every case it
 * then dismisses the dialog and finishes.
 */
package com.qd.smreader.zone.account;

import android.content.DialogInterface;
import android.text.TextUtils;

import com.qd.smreader.StatisticsHelper;
import com.qd.smreader.common.ActivityStack;
import com.qd.smreader.util.AppUtils;

final class ResultOkClickListener implements DialogInterface.OnClickListener {
    final ShowResultActivity activity;

    ResultOkClickListener(ShowResultActivity activity) {
        this.activity = activity;
    }

    public final void onClick(DialogInterface dialog, int which) {
        if (!TextUtils.isEmpty(activity.actionUrl) && !TextUtils.isEmpty(activity.actionText)) {
            // URLs matching neither substring record no event but are still opened.
            if (activity.actionUrl.contains("act=2020")) {
                StatisticsHelper.recordEvent(activity, 50908, "输入邀请码成功—知道了");
            } else if (activity.actionUrl.contains("ndaction:activityshare")) {
                StatisticsHelper.recordEvent(activity, 50903, "绑定成功—立即邀请");
            }
            // The URL is opened from the activity at stack position 1 rather than from this result
            // activity, which finishes right after.
            AppUtils.handleUrlClick(
                    ActivityStack.getInstance().getActivityAt(1),
                    activity.actionUrl);
        }
        if (dialog != null) {
            dialog.dismiss();
        }
        activity.finish();
    }
}
