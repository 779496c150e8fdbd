/*
 * Focus listener for the field paired with passwordEdit. Gaining focus, or losing it while
 * passwordEdit holds focus, shows the keyboard and sets nameFocused. Any other loss of focus hides
 * the keyboard. Nothing happens while isEditingName is set.
 */
package com.qd.smreader.zone.account;

import android.view.View;

import com.qd.smreader.util.AppUtils;

/**
 * 用于控制输入框焦点的改变事件，另一输入框为密码输入框。
 */
final class EditAccountFocusListener implements View.OnFocusChangeListener {
    @Override
    public final void onFocusChange(View view, boolean hasFocus) {
        if (this.activity.isEditingName) {
            return;
        }
        if (hasFocus || this.activity.passwordEdit.hasFocus()) {
            AppUtils.showSoftInputIfAccepting(view);
            this.activity.nameFocused = true;
        } else {
            AppUtils.hideSoftInputView(view);
        }
    }

    final EditAccountActivity activity;

    EditAccountFocusListener(EditAccountActivity activity) {
        this.activity = activity;
    }
}
