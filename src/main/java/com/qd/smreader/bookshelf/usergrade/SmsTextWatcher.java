package com.qd.smreader.bookshelf.usergrade;

import android.text.Editable;
import android.text.TextWatcher;

import com.app.handyreader.R;

/**
 * The send button is on while the input holds some text.
 */
final class SmsTextWatcher implements TextWatcher {
    private final SmsDetailActivity activity;

    SmsTextWatcher(SmsDetailActivity activity) {
        this.activity = activity;
    }

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {
    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {
    }

    @Override
    public void afterTextChanged(Editable s) {
        // each row holds a resend button of the same id: the send button is the input bar's
        activity.findViewById(R.id.panel_bottom).findViewById(R.id.btn_send).setEnabled(s.toString().trim().length() > 0);
    }
}
