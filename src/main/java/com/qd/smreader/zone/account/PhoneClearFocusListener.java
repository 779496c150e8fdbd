/*
 * Click handler that takes editing away from the phone input, hiding its soft keyboard first and
 * then clearing the field's focus.
 */
package com.qd.smreader.zone.account;

import android.view.View;

import com.qd.smreader.util.AppUtils;

final class PhoneClearFocusListener implements View.OnClickListener {
    final InputPhoneNumberActivity activity;

    PhoneClearFocusListener(InputPhoneNumberActivity activity) {
        this.activity = activity;
    }

    public final void onClick(View v) {
        AppUtils.hideSoftInputView((View) activity.inputEdit);
        activity.inputEdit.clearFocus();
    }
}
