/*
 * Focus listener for the field paired with newPasswordEdit. Gaining focus, or losing it while
 * newPasswordEdit holds focus, shows the keyboard and sets newPasswordFocused. Any other loss of
 * focus hides the keyboard. Changes are ignored while isEditingPassword is set.
 */
package com.qd.smreader.zone.account;

import android.view.View;

import com.qd.smreader.util.AppUtils;

/**
 * 用于控制密码输入框焦点的改变事件，另一输入框为newPasswordEdit。
 */
final class EditPasswordFocusListener implements View.OnFocusChangeListener {
    @Override
    public final void onFocusChange(View view, boolean hasFocus) {
        if (this.activity.isEditingPassword) {
            return;
        }
        if (hasFocus || this.activity.newPasswordEdit.hasFocus()) {
            AppUtils.showSoftInputIfAccepting(view);
            this.activity.newPasswordFocused = true;
        } else {
            AppUtils.hideSoftInputView(view);
        }
    }

    final EditPasswordActivity activity;

    EditPasswordFocusListener(EditPasswordActivity activity) {
        this.activity = activity;
    }
}
