/*
 * On a click, hides the input field's soft keyboard, moves focus from the field onto the image and
 * asks the main view to lay out again.
 */
package com.qd.smreader.bookread.text;

import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;

import com.qd.smreader.util.AppUtils;

final class TicketInputClickListener implements View.OnClickListener {
	final TicketActivity activity;
	final EditText editText;
	final ImageView imageView;

	TicketInputClickListener(TicketActivity activity, EditText editText, ImageView imageView) {
		this.activity = activity;
		this.editText = editText;
		this.imageView = imageView;
	}

	@Override
	public final void onClick(View v) {
		AppUtils.hideSoftInputView(editText);
		//把焦点从输入框移到图片上
		imageView.requestFocus();
		imageView.setFocusableInTouchMode(true);
		// The layout request goes to mainView rather than to the clicked view, so the whole screen
		// is measured again.
		activity.mainView.requestLayout();
	}
}
