/*
 * Confirm button of the page-jump dialog: hides the soft keyboard, dismisses the dialog, then
 * hands the typed text to the activity's onJumpConfirmed through the stored page click listener.
 */
package com.qd.smreader.common.content;

import android.content.DialogInterface;
import android.view.View;
import android.widget.EditText;

import com.qd.smreader.util.AppUtils;

final class JumpConfirmListener
        implements DialogInterface.OnClickListener {
    final PageClickListener pageClickListener;
    final EditText jumpInput;

    JumpConfirmListener(PageClickListener pageClickListener, EditText jumpInput) {
        this.pageClickListener = pageClickListener;
        this.jumpInput = jumpInput;
    }

    public final void onClick(DialogInterface dialog, int id) {
        if (jumpInput != null) {
            AppUtils.hideSoftInputView((View) jumpInput);
        }
        dialog.dismiss();

        // The text is read after dismissal, and only when an input field was given; it is passed
        // unparsed, so the hook has to handle empty or non-numeric input.
        if (jumpInput != null) {
            String s = jumpInput.getText().toString();
            pageClickListener.activity.onJumpConfirmed(s);
        }
    }
}
