/*
 * Handles taps on the title icons: it posts the matching icon Message, if one is set, and then
 * always posts a dismiss message. Any tap routed through it therefore closes the dialog.
 */
package com.qd.smreader.common.widget.dialog;

import android.os.Message;
import android.view.View;

final class ButtonClickListener implements View.OnClickListener {
	
	final AlertController controller;
	
	ButtonClickListener(AlertController alertController) {
		this.controller = alertController;
	}

	@Override
	public final void onClick(View view) {
		Message m = null;
		if (view == this.controller.leftIcon
				&& this.controller.leftIconMessage != null) {
			// Message.obtain sends a copy, so the stored Message stays available for later taps.
			m = Message.obtain(this.controller.leftIconMessage);
		} else if (view == this.controller.rightIcon
				&& this.controller.rightIconMessage != null) {
			m = Message.obtain(this.controller.rightIconMessage);
		}
		if (m != null) {
			m.sendToTarget();
		}
		this.controller.dialogHandler.obtainMessage(1,
				this.controller.dialogInterface).sendToTarget();
	}
}
