/*
 * Handles taps in a multi-choice list. By the time it runs the list has already toggled the row,
 * so that state is copied into checkedItems when the array exists and is then reported to
 * onMultiChoiceListener with the dialog interface.
 */
package com.qd.smreader.common.widget.dialog;

import android.view.View;
import android.widget.AdapterView;

final class MultiChoiceItemClickListener implements AdapterView.OnItemClickListener {
	
	final AlertController.AlertParams builder;
	final AlertController.RecycleListView listView;
	final AlertController controller;

	MultiChoiceItemClickListener(final AlertController.AlertParams params, final AlertController.RecycleListView listView, final AlertController alertController) {
		builder = params;
		this.listView = listView;
		controller = alertController;
	}

	@Override
	public final void onItemClick(final AdapterView<?> parent, final View view, final int position, final long id) {
		if (builder.checkedItems != null) {
			builder.checkedItems[position] = listView.isItemChecked(position);
		}
		// The listener must be non-null, and create installs this class only when it is set; the
		// dialog is not dismissed here.
		builder.onMultiChoiceListener.onClick(controller.dialogInterface, position, listView.isItemChecked(position));
	}
}
