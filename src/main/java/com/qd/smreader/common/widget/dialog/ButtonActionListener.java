package com.qd.smreader.common.widget.dialog;

import android.os.Message;
import android.view.View;

/**
 * Tap on one of the dialog's buttons: the button's message goes to its listener, and the dialog
 * closes (a button's autoDefault flag only picks the default button).
 */
final class ButtonActionListener implements View.OnClickListener {
	final AlertController controller;

	ButtonActionListener(AlertController controller) {
		this.controller = controller;
	}

	@Override
	public final void onClick(View view) {
		Message template = null;
		if (view == controller.positiveButton) {
			template = controller.positiveMessage;
		} else if (view == controller.negativeButton) {
			template = controller.messageOnNegative;
		} else if (view == controller.neutralButton) {
			template = controller.neutralMessage;
		}
		// The stored message is copied, so the button can send it again on the next tap.
		if (template != null) {
			Message.obtain(template).sendToTarget();
		}
		controller.dialogHandler.obtainMessage(1, controller.dialogInterface).sendToTarget();
	}
}
