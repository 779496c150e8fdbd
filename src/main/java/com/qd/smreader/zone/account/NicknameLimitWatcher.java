/*
 * Caps EditAccountActivity's name field at 10 characters, showing a centered toast when text is
 * cut. It then enables the complete button only while hasChanges reports a change.
 */
package com.qd.smreader.zone.account;

import android.text.Editable;
import android.text.TextWatcher;

import com.app.handyreader.R;
import com.qd.smreader.common.ToastUtils;

/**
 * 用户名输入，限制文本长度。
 */
final class NicknameLimitWatcher implements TextWatcher {
    @Override
    public final void afterTextChanged(Editable s) {
        Editable nickEdit = this.activity.nameEdit.getText();
        // Example: typing an 11th character gives length 11, so the text becomes its first 10
        // characters and the cursor is placed after the 10th.
        if (nickEdit.length() > 10) {
            // 截断字数
            ToastUtils.showResAtCenter(R.string.usergrade_edit_limit_alert, 300);
            CharSequence newSeq = nickEdit.subSequence(0, 10);
            // setText replaces the whole text, so the selection is restored to the end right
            // after.
            this.activity.nameEdit.setText(newSeq);
            this.activity.nameEdit.setSelection(newSeq.length());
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

    NicknameLimitWatcher(EditAccountActivity activity) {
        this.activity = activity;
    }
}
