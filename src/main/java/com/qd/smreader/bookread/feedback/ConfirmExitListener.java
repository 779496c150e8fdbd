/*
 * Positive-button listener for the discard-draft dialog: it dismisses the dialog, hides the soft
 * keyboard from the form's edit text when there is one, and finishes the feedback activity,
 * dropping the draft.
 */
package com.qd.smreader.bookread.feedback;

import android.content.DialogInterface;

import com.qd.smreader.util.AppUtils;
import com.qd.smreader.zone.style.view.form.WinEditFormView;

final class ConfirmExitListener implements DialogInterface.OnClickListener {
    final ReadFeedbackActivity activity;
    final WinEditFormView       view;

    ConfirmExitListener(ReadFeedbackActivity activity, WinEditFormView view) {
        this.activity = activity;
        this.view = view;
    }

    @Override
    public final void onClick(DialogInterface dialogInterface, int i) {
        dialogInterface.dismiss();
        if (view.getEditText() != null) {
            // 收键盘
            AppUtils.hideSoftInputView(view.getEditText());
        }
        activity.finish();
    }
}
