package com.qd.smreader.common.widget.dialog;

import android.os.Message;
import android.view.View;

/**
 * Tap on one of the dialog's buttons: the button's message goes to its listener, and the dialog
 * closes unless the button was set not to.
 */
final class ButtonActionListener implements View.OnClickListener {
	final AlertController controller;

	ButtonActionListener(AlertController controller) {
		this.controller = controller;
	}

	@Override
	public final void onClick(View view) {
		Message template = null;
		boolean dismiss = true;
		if (view == controller.positiveButton) {
			template = controller.positiveMessage;
			dismiss = controller.positiveAutoDefault;
		} else if (view == controller.negativeButton) {
			template = controller.messageOnNegative;
			dismiss = controller.negativeAutoDefault;
		} else if (view == controller.neutralButton) {
			template = controller.neutralMessage;
			dismiss = controller.neutralAutoDefault;
		}
		// The stored message is copied, so the button can send it again on the next tap.
		if (template != null) {
			Message.obtain(template).sendToTarget();
		}
		if (dismiss) {
			controller.dialogHandler.obtainMessage(1, controller.dialogInterface).sendToTarget();
		}
	}
}
