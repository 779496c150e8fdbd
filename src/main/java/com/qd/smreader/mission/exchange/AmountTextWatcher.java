/*
 * Clears a lone "0" from the amount field and then re-checks whether the submit button of
 * ExchangeCashActivity may be enabled. The activity shares one instance between its account and
 * amount fields, so an edit to either field runs the same check.
 */
package com.qd.smreader.mission.exchange;

import android.text.Editable;
import android.text.TextWatcher;

final class AmountTextWatcher implements TextWatcher {

	final ExchangeCashActivity activity;

	AmountTextWatcher(ExchangeCashActivity activity) {
		this.activity = activity;
	}

	@Override
	public final void onTextChanged(CharSequence s, int start, int before, int count) {
	}

	@Override
	public final void beforeTextChanged(CharSequence s, int start, int count, int after) {
	}

	@Override
	public final void afterTextChanged(Editable s) {
		// Only the amount field is tested, even when the edit came from the account field.
		// Clearing the field fires this method again with empty text, so it does not loop, and the
		// submit button is refreshed twice.
		if ("0".equals(activity.cashInput.getText().toString())) {
			activity.cashInput.setText("");
		}

		activity.refreshSubmitState();
	}
}
