/*
 * Caps EditAccountActivity's password field at 12 characters, showing a centered toast when text
 * is cut. It then enables the complete button only while hasChanges reports a change.
 */
package com.qd.smreader.zone.account;

import android.text.Editable;
import android.text.TextWatcher;

import com.app.handyreader.R;
import com.qd.smreader.common.ToastUtils;

/**
 * 修改密码输入，限制文本长度为12
 */
final class PasswordLimitWatcher implements TextWatcher {
    @Override
    public final void afterTextChanged(Editable s) {
        Editable pwdEdit = this.activity.passwordEdit.getText();
        // Example: pasting 14 characters gives length 14, so the text is replaced by its first 12
        // and the cursor is moved after the 12th.
        if (pwdEdit.length() > 12) {
            // 截断字数
            ToastUtils.showResAtCenter(R.string.session_message_password_limit_alert, 300);
            CharSequence newSeq = pwdEdit.subSequence(0, 12);
            // Any call back into this watcher from setText sees only 12 characters, so no second
            // cut happens.
            this.activity.passwordEdit.setText(newSeq);
            this.activity.passwordEdit.setSelection(newSeq.length());
        }
        // The complete button follows hasChanges after every edit.
        if (this.activity.hasChanges()) {
            this.activity.completeButton.setEnabled(true);
        } else {
            this.activity.completeButton.setEnabled(false);
        }
    }

    @Override
    public final void beforeTextChanged(CharSequence s, int start, int count, int after) {
    }

    @Override
    public final void onTextChanged(CharSequence s, int start, int before, int count) {
    }

    final EditAccountActivity activity;

    PasswordLimitWatcher(EditAccountActivity activity) {
        this.activity = activity;
    }
}
