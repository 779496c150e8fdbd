/*
 * Array adapter for multi-choice dialog lists. Rows come from the multichoice layout with labels
 * in text1, and each time a row is built its preset checked state is pushed to the list.
 */
package com.qd.smreader.common.widget.dialog;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;

import com.app.handyreader.R;

final class MultiChoiceAdapter extends ArrayAdapter<CharSequence> {
	
	final AlertController.AlertParams builder;
	final AlertController.RecycleListView listView;

	MultiChoiceAdapter(final AlertController.AlertParams params, final Context context, final CharSequence[] resource, final AlertController.RecycleListView listView) {
		super(context, R.layout.adg_select_dialog_multichoice, R.id.text1, resource);
		builder = params;
		this.listView = listView;
	}

	@Override
	public final View getView(final int position, final View convertView, final ViewGroup parent) {
		final View view = super.getView(position, convertView, parent);
		// Only sets rows to checked and never clears them; a null array or a false entry leaves
		// the list's own state as it is.
		if (builder.checkedItems != null && builder.checkedItems[position]) {
			listView.setItemChecked(position, true);
		}
		return view;
	}
}
