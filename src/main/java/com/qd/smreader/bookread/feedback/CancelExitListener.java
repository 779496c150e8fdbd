/*
 * Negative-button listener for the discard-draft dialog: it only dismisses the dialog, leaving the
 * activity and its typed draft as they are.
 */
package com.qd.smreader.bookread.feedback;

import android.content.DialogInterface;

final class CancelExitListener implements DialogInterface.OnClickListener {

	final ReadFeedbackActivity activity;

	CancelExitListener(ReadFeedbackActivity activity) {
		this.activity = activity;
	}

	@Override
    public final void onClick(DialogInterface dialogInterface, int i) {
        dialogInterface.dismiss();
    }
}
