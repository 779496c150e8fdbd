/*
 * Dialog click listener that cancels its dialog whichever button is pressed.
 */
package com.qd.smreader.bookread.text;

import android.content.DialogInterface;

final class CancelDialogListener implements DialogInterface.OnClickListener {
	final TextViewerActivity activity;

	CancelDialogListener(TextViewerActivity access) {
		activity = access;		
	}

	public final void onClick(DialogInterface dialog, int index) {
		dialog.cancel();
	}
}
