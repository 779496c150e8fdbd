/*
 * Enables the next button on CheckPhoneNumberActivity only when the code field holds exactly four
 * characters and lastInputCode is empty. Otherwise it disables the button and clears
 * lastInputCode, so the next four-character edit can enable it.
 */
package com.qd.smreader.zone.account;

import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.widget.EditText;

import com.app.handyreader.R;

/**
 * 验证码输入监听类
 */
final class CheckPhoneCodeWatcher implements TextWatcher {
    @Override
    public final void afterTextChanged(Editable s) {
    }

    @Override
    public final void beforeTextChanged(CharSequence s, int start, int count, int after) {
    }

    @Override
    public final void onTextChanged(CharSequence s, int start, int before, int count) {
        // 获取输入框的值
        EditText et_code = (EditText) this.activity.findViewById(R.id.input_code);
        // The whole field is read by id rather than taken from s. For example, "123" or "12345"
        // disables the button and "1234" enables it.
        String mCode = et_code.getText().toString();
        // 验证码需为4位，且lastInputCode为空时才可点击下一步
        if (TextUtils.isEmpty(mCode) || mCode.length() != 4 || !TextUtils.isEmpty(this.activity.lastInputCode)) {
            this.activity.lastInputCode = "";
            this.activity.nextButton.setEnabled(false);
        } else {
            this.activity.nextButton.setEnabled(true);
        }
    }

    final CheckPhoneNumberActivity activity;

    CheckPhoneCodeWatcher(CheckPhoneNumberActivity activity) {
        this.activity = activity;
    }
}
