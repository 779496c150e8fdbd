/*
 * Dialog click listener that makes the activity post a menu update through postMenuUpdate,
 * whichever button is pressed.
 */
package com.qd.smreader.bookread.text;

import android.content.DialogInterface;

final class ReloadDialogListener implements DialogInterface.OnClickListener {
	final TextViewerActivity activity;

	ReloadDialogListener(TextViewerActivity access) {
		activity = access;		
	}

	public final void onClick(DialogInterface dialog, int index) {
		activity.postMenuUpdate();
	}
}
