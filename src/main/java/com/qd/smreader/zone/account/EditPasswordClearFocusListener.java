/*
 * On any click, hides the keyboard for EditPasswordActivity's old and new password fields and
 * clears focus from both, whichever view was tapped.
 */
package com.qd.smreader.zone.account;

import android.view.View;

import com.qd.smreader.util.AppUtils;

/**
 * 用于清除两个输入框的焦点。
 */
final class EditPasswordClearFocusListener implements View.OnClickListener {
    @Override
    public final void onClick(View view) {
        AppUtils.hideSoftInputView(this.activity.oldPasswordEdit);
        this.activity.oldPasswordEdit.clearFocus();
        AppUtils.hideSoftInputView(this.activity.newPasswordEdit);
        this.activity.newPasswordEdit.clearFocus();
    }

    final EditPasswordActivity activity;

    EditPasswordClearFocusListener(EditPasswordActivity activity) {
        this.activity = activity;
    }
}
