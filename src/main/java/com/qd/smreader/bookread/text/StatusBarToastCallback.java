/*
 * Once the status bar height is known, shows the stored text as a short toast placed relative to
 * the view with id layout_floor. If that view is missing, no toast appears.
 */
package com.qd.smreader.bookread.text;

import android.view.Gravity;
import android.view.View;
import android.widget.Toast;

import com.app.handyreader.R;
import com.qd.smreader.common.StatusBarHelper;
import com.qd.smreader.common.ToastUtils;

final class StatusBarToastCallback implements StatusBarHelper.StatusBarHeightCallback {
    final NoteShareActivity activity;
    final String            text;

    StatusBarToastCallback(NoteShareActivity noteShareActivity, String str) {
        this.activity = noteShareActivity;
        this.text = str;
    }

    @Override
    public final void onResult(int statusBarHeight) {
        View findViewById = this.activity.findViewById(R.id.layout_floor);
        if (findViewById != null) {
            // Full display height in pixels; this minus the status bar height is compared against
            // the bar's bottom edge.
            int i = this.activity.getResources().getDisplayMetrics().heightPixels;
            // Show the toast above the bottom bar when it is not at the screen bottom
            if (findViewById.getBottom() == i - statusBarHeight) {
                ToastUtils.showAtGravity(this.text, Gravity.CENTER_VERTICAL, Toast.LENGTH_SHORT);
            } else {
                // Offset from vertical center is bar top minus bar height minus half the usable
                // height. With screen 1920, status bar 60, bar top 1500 and height 100, that is
                // 1400 minus 930, an offset of 470.
                ToastUtils.enqueueText(this.text, Gravity.CENTER_VERTICAL, (findViewById.getTop() - findViewById.getHeight()) - ((i - statusBarHeight) / 2), Toast.LENGTH_SHORT);
            }
        }
    }
}
