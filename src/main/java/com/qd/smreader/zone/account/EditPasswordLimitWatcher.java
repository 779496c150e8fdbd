/*
 * Keeps EditPasswordActivity's new password field at no more than 12 characters. After every edit
 * it then sets the submit button from validateModification.
 */
package com.qd.smreader.zone.account;

import android.text.Editable;
import android.text.TextWatcher;

import com.app.handyreader.R;
import com.qd.smreader.common.ToastUtils;

/**
 * 修改密码输入，限制文本长度为12
 */
final class EditPasswordLimitWatcher implements TextWatcher {
    @Override
    public final void afterTextChanged(Editable s) {
        Editable pwdEdit = this.activity.newPasswordEdit.getText();
        // Example: pasting 15 characters gives length 15, which is over 12. A centered toast is
        // shown and the text is cut to its first 12 characters.
        if (pwdEdit.length() > 12) {
            // 截断字数
            ToastUtils.showResAtCenter(R.string.session_message_password_limit_alert, 300);
            CharSequence newSeq = pwdEdit.subSequence(0, 12);
            // If setText calls this watcher again, the text is now 12 long, so only the button
            // check runs. The cursor is then moved to the end.
            this.activity.newPasswordEdit.setText(newSeq);
            this.activity.newPasswordEdit.setSelection(newSeq.length());
        }
        if (this.activity.validateModification()) {
            this.activity.submitButton.setEnabled(true);
        } else {
            this.activity.submitButton.setEnabled(false);
        }
    }

    @Override
    public final void beforeTextChanged(CharSequence s, int start, int count, int after) {
    }

    @Override
    public final void onTextChanged(CharSequence s, int start, int before, int count) {
    }

    final EditPasswordActivity activity;

    EditPasswordLimitWatcher(EditPasswordActivity activity) {
        this.activity = activity;
    }
}
