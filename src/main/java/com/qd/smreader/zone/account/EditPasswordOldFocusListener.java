/*
 * Focus listener for the field paired with oldPasswordEdit. Gaining focus, or losing it while
 * oldPasswordEdit holds focus, shows the keyboard and clears newPasswordFocused. Any other loss of
 * focus hides the keyboard. Nothing happens while isEditingPassword is set.
 */
package com.qd.smreader.zone.account;

import android.view.View;

import com.qd.smreader.util.AppUtils;

/**
 * 用于控制密码输入框焦点的改变事件，另一输入框为oldPasswordEdit，获得焦点时弹出软键盘，失去焦点时收起软键盘。
 */
final class EditPasswordOldFocusListener implements View.OnFocusChangeListener {
    @Override
    public final void onFocusChange(View view, boolean hasFocus) {
        if (this.activity.isEditingPassword) {
            return;
        }
        if (hasFocus || this.activity.oldPasswordEdit.hasFocus()) {
            AppUtils.showSoftInputIfAccepting(view);
            this.activity.newPasswordFocused = false;
        } else {
            AppUtils.hideSoftInputView(view);
        }
    }

    final EditPasswordActivity activity;

    EditPasswordOldFocusListener(EditPasswordActivity activity) {
        this.activity = activity;
    }
}
