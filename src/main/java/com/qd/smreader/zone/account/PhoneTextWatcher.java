/*
 * Enables the phone screen's next button only while the input_phone field holds exactly eleven
 * characters, checking again after every text change.
 */
package com.qd.smreader.zone.account;

import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.widget.EditText;

import com.app.handyreader.R;

final class PhoneTextWatcher implements TextWatcher {
    final InputPhoneNumberActivity activity;

    PhoneTextWatcher(InputPhoneNumberActivity activity) {
        this.activity = activity;
    }

    public final void onTextChanged(CharSequence s, int start, int before, int count) {
        String checkcode = ((EditText) activity.findViewById(R.id.input_phone)).getText()
                .toString();
        // Only the length is checked: 10 or 12 characters disable the button, and any 11
        // characters enable it whether or not they are digits.
        if ((!TextUtils.isEmpty(checkcode)) && checkcode.length() == 11) {
            activity.nextButton.setEnabled(true);
        } else {
            activity.nextButton.setEnabled(false);
        }
    }

    public final void beforeTextChanged(CharSequence s, int start, int count, int after) {
    }

    public final void afterTextChanged(Editable s) {
    }
}
