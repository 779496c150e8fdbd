/*
 * Cancels whichever dialog interface the click reports and skips a null one; setBottomAligned
 * installs it as the controller's right icon listener.
 */
package com.qd.smreader.common.widget.dialog;

import android.content.DialogInterface;

final class DialogCancelListener implements DialogInterface.OnClickListener {
	
	final BaseAlertDialog dialog;

	DialogCancelListener(final BaseAlertDialog dialog) {
		this.dialog = dialog;
	}

	@Override
	public final void onClick(final DialogInterface dialogInterface, final int i) {
		if (dialogInterface != null) {
			dialogInterface.cancel();
		}
	}
}
