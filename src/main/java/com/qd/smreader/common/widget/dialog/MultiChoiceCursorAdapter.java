/*
 * Cursor adapter for multi-choice lists: each row shows the label column and takes its checked
 * state from the checked column.
 */
package com.qd.smreader.common.widget.dialog;

import android.annotation.SuppressLint;
import android.content.Context;
import android.database.Cursor;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckedTextView;
import android.widget.CursorAdapter;

import com.app.handyreader.R;
import com.qd.smreader.skin.util.TintUtils;

final class MultiChoiceCursorAdapter extends CursorAdapter {
	
	final AlertController.AlertParams builder;
	final AlertController.RecycleListView listView;
	private final int textColumn;
	private final int checkedColumn;

	MultiChoiceCursorAdapter(final AlertController.AlertParams params, final Context context, final Cursor cursor, final AlertController.RecycleListView listView) {
		// The false flag turns off automatic requery.
		super(context, cursor, false);
		builder = params;
		this.listView = listView;
		final Cursor adapterCursor = getCursor();
		// Column indexes are looked up once, here; getColumnIndexOrThrow throws
		// IllegalArgumentException if either column name is missing from the cursor.
		textColumn = adapterCursor.getColumnIndexOrThrow(builder.labelColumn);
		checkedColumn = adapterCursor.getColumnIndexOrThrow(builder.isCheckedColumn);
	}

	@Override
	@SuppressLint("NewApi")
	public final void bindView(final View itemView, final Context context, final Cursor cursor) {
		CheckedTextView text = (CheckedTextView) itemView.findViewById(android.R.id.text1);
		text.setText(cursor.getString(textColumn));
		// The check mark is tinted again with the named theme colors each time a row is bound.
		text.setCheckMarkDrawable(TintUtils.applyTintString(text.getCheckMarkDrawable(), "main_theme_color|common_gray"));

		final int position = cursor.getPosition();
		// Only the value 1 counts as checked, and 0 or any other value unchecks the row. The
		// cursor's position equals the list position here, because CursorAdapter moves the cursor
		// before binding.
		final boolean isItemChecked = cursor.getInt(checkedColumn) == 1;
		listView.setItemChecked(position, isItemChecked);
	}

	@Override
	public final View newView(final Context context, final Cursor cursor, final ViewGroup parent) {
		// Views come from the shared inflater, and bindView fills them.
		return builder.inflater.inflate(R.layout.adg_select_dialog_multichoice, parent, false);
	}
}
