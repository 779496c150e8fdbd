/*
 * Dispatches clicks on the phone-number screen by view id: back navigates away, and the next
 * button hides the keyboard and requests a verification code for the typed number.
 */
package com.qd.smreader.zone.account;

import android.text.TextUtils;
import android.view.View;

import com.app.handyreader.R;
import com.qd.smreader.util.AppUtils;

final class PhoneClickListener implements View.OnClickListener {
    final InputPhoneNumberActivity activity;

    PhoneClickListener(InputPhoneNumberActivity activity) {
        this.activity = activity;
    }

    public final void onClick(View v) {
        switch (v.getId()) {
            case R.id.common_back:
                activity.goBack();
                break;

            case R.id.btn_next: {
                AppUtils.hideSoftInputView(v);
                // A missing or empty field sends no request, but the keyboard is hidden
                // regardless.
                if (activity.inputEdit != null && !TextUtils.isEmpty(activity.inputEdit.getText())) {
                    String checkcode = activity.inputEdit.getText().toString();
                    activity.sendVerificationCode(checkcode);
                }
                break;
            }
        }
    }
}
