/*
 * Array adapter for plain or single-choice lists, using the layout create picks and text1 for
 * labels. Every row that is a CheckedTextView has its check mark tinted with the skin's checkbox
 * color list each time getView runs, so recycled rows pick up the current skin. Rows of any other
 * view type, such as plain item rows, are returned untouched.
 */
package com.qd.smreader.common.widget.dialog;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.drawable.Drawable;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.CheckedTextView;

import com.app.handyreader.R;
import com.qd.smreader.skin.loader.SkinManager;
import com.qd.smreader.skin.util.TintUtils;

final class SingleChoiceAdapter extends ArrayAdapter<CharSequence> {
	
	final AlertController.AlertParams builder;

	SingleChoiceAdapter(final AlertController.AlertParams params, final Context context, final int layout, final CharSequence[] resource) {
		super(context, layout, R.id.text1, resource);
		builder = params;
	}

	@Override
	@SuppressLint("NewApi")
	public final View getView(final int position, final View convertView, final ViewGroup parent) {
		final View view = super.getView(position, convertView, parent);
		if (view instanceof CheckedTextView) {
			final CheckedTextView text = (CheckedTextView) view;
			Drawable drawable = text.getCheckMarkDrawable();
			drawable = TintUtils.applyTintList(drawable,
					SkinManager.getInstance().getColorStateList(R.color.color_checkbox_state_list));
			text.setCheckMarkDrawable(drawable);
		}
		return view;
	}
}
