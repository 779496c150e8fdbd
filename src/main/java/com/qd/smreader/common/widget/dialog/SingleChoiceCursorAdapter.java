/*
 * Cursor adapter for plain or single-choice lists; create maps the label column to text1, and
 * SimpleCursorAdapter's own binding fills each row.
 */
package com.qd.smreader.common.widget.dialog;

import android.content.Context;
import android.database.Cursor;
import android.view.View;
import android.widget.SimpleCursorAdapter;

final class SingleChoiceCursorAdapter extends SimpleCursorAdapter {
	
	final AlertController.AlertParams builder;
	final AlertController.RecycleListView listView;

	SingleChoiceCursorAdapter(final AlertController.AlertParams params, final Context context, final int layout, final Cursor c, final String[] from, final int[] to, final AlertController.RecycleListView listView) {
		super(context, layout, c, from, to);
		builder = params;
		this.listView = listView;
	}

	@Override
	public final void bindView(final View view, final Context context, final Cursor cursor) {
		// Binding is left entirely to SimpleCursorAdapter, so these rows are not tinted the way
		// SingleChoiceAdapter's rows are.
		super.bindView(view, context, cursor);
	}
}
