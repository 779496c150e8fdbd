/*
 * Dialog button action that dismisses the dialog, hides the keyboard for the activity's root view,
 * then sends code 2 to the activity's closeHandler after 200 ms.
 */
package com.qd.smreader.bookread.text;

import android.content.DialogInterface;
import android.view.View;

import com.qd.smreader.util.AppUtils;

final class DismissDialogListener implements DialogInterface.OnClickListener {
    final CommentActivity activity;

    DismissDialogListener(CommentActivity commentActivity) {
        this.activity = commentActivity;
    }

    @Override
    public final void onClick(DialogInterface dialog, int which) {
        dialog.dismiss();
        AppUtils.hideSoftInputView(this.activity.rootView);
        this.activity.closeHandler.sendEmptyMessageDelayed(2, 200);
    }
}
