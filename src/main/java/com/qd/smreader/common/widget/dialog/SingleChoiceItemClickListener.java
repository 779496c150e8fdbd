/*
 * Handles taps in a single-choice or plain list by reporting the tapped index to
 * onItemClickListener with the dialog interface.
 */
package com.qd.smreader.common.widget.dialog;

import android.view.View;
import android.widget.AdapterView;

final class SingleChoiceItemClickListener implements AdapterView.OnItemClickListener {
	
	final AlertController.AlertParams builder;
	final AlertController controller;

	SingleChoiceItemClickListener(final AlertController.AlertParams params, final AlertController alertController) {
		builder = params;
		controller = alertController;
	}

	@Override
	public final void onItemClick(final AdapterView<?> parent, final View view, final int which, final long id) {
		// onItemClickListener must be non-null. create installs this listener only when it is set.
		builder.onItemClickListener.onClick(controller.dialogInterface, which);
		// A plain list closes after the callback, while a single-choice list stays open.
		if (!builder.checkedItemsSingle) {
			controller.dialogInterface.dismiss();
		}
	}
}
