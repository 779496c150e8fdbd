/*
 * Click listener that pulls focus off the edit field. It hides the field's keyboard, moves focus
 * to the image view, makes that image focusable in touch mode and asks the root view for a new
 * layout pass.
 */
package com.qd.smreader.bookread.text;

import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;

import com.qd.smreader.util.AppUtils;

final class RewardFocusClickListener implements View.OnClickListener {

	RewardFocusClickListener(ReWardActivity activity, EditText edittext, ImageView imageview) {
		rewardActivity = activity;
		editText = edittext;
		imageView = imageview;
	}

	final ReWardActivity rewardActivity;
	final EditText editText;
	final ImageView imageView;

	@Override
	public final void onClick(View view) {
		AppUtils.hideSoftInputView(editText);
		imageView.requestFocus();
		imageView.setFocusableInTouchMode(true);
		rewardActivity.rootView.requestLayout();
	}
}
