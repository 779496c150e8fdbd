/*
 * When the amount field gains focus, this clears any preset coin choice and redraws the options.
 * If the field is empty, it resets it and shows a hint that depends on rewardMode. When the field
 * loses focus, it hides the keyboard.
 */
package com.qd.smreader.bookread.text;

import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;

import com.app.handyreader.R;
import com.qd.smreader.util.AppUtils;

final class RewardEditFocusListener implements View.OnFocusChangeListener {
	final ReWardActivity rewardActivity;
	final String[] hints;

	RewardEditFocusListener(ReWardActivity activity, String[] ss) {
		rewardActivity = activity;
		hints = ss;
	}

	@Override
	public final void onFocusChange(View view, boolean hasFocus) {
		if (hasFocus) {
			// -1 means no preset option is chosen; refreshCoinSelection then redraws the options
			// to match.
			rewardActivity.selectedIndex = -1;
			ReWardActivity.refreshCoinSelection(rewardActivity);
			EditText editText = ((EditText) rewardActivity.rootView.findViewById(R.id.editText_content));
			if (TextUtils.isEmpty(editText.getText().toString())) {
				editText.setText("");
				// In reward mode, hints must hold at least one entry, since hints[0] is read.
				if (!rewardActivity.rewardMode) {
					editText.setHint(rewardActivity.commentHint);
				} else {
					editText.setHint(hints[0]);
				}
			}
		} else {
			AppUtils.hideSoftInputView(view);
		}
	}
}
