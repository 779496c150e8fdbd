/*
 * Starts an update check with a waiting display from the about screen, creating the activity's
 * UpdateChecker on first click and reusing it after.
 */
package com.qd.smreader;

import android.view.View;

import com.qd.smreader.update.UpdateChecker;
import com.qd.smreader.util.AppUtils;

/**
 * 文件描述：检查更新按钮监听器<br>
 */
final class AboutDialogClickListener implements View.OnClickListener
{

    final AboutActivity activity;

    AboutDialogClickListener(AboutActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void onClick(View view) {

        // Nothing happens unless AppUtils.checkFlag accepts this view's hash code with 1500.
        if (AppUtils.checkFlag(view.hashCode(), 1500)) {
            if (activity.updateChecker == null) {
                activity.updateChecker = UpdateChecker.create(activity, true, false);
            }

            // Checked again because create may return null; the check is then skipped.
            if (activity.updateChecker != null) {
                activity.updateChecker.checkForUpdateWithWaiting();
            }
        }
    }

}
