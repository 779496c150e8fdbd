/*
 * Resizes the comment activity's content view when its padding changes: turned on, the height
 * becomes the measured height minus the padding; turned off, it returns to FILL_PARENT. Nothing
 * happens while the view is null.
 */
package com.qd.smreader.bookread.text;

import android.view.ViewGroup;

import com.qd.smreader.BaseActivity;

final class CommentLayoutListener implements BaseActivity.PaddingListener {
    CommentLayoutListener(CommentActivity commentActivity) {
        activity = commentActivity;
    }

    final CommentActivity activity;

    @Override
    public final void onLayoutChanged(boolean onoff, int padding) {
        if (activity.commentContentView != null) {
            ViewGroup.LayoutParams layoutParams = activity.commentContentView.getLayoutParams();
            if (onoff) {
                // Example: measured height 800 with padding 120 gives 680.
                layoutParams.height = activity.commentContentView.getMeasuredHeight() - padding;
            } else {
                layoutParams.height = ViewGroup.LayoutParams.FILL_PARENT;
            }
            activity.commentContentView.setLayoutParams(layoutParams);
        }
    }

}
