/*
 * Focus listener for the field paired with nameEdit. Gaining focus, or losing it while nameEdit
 * holds focus, shows the keyboard and clears nameFocused. Any other loss of focus hides the
 * keyboard. Nothing happens while isEditingName is set.
 */
package com.qd.smreader.zone.account;

import android.view.View;

import com.qd.smreader.util.AppUtils;

/**
 * 用于控制输入框焦点的改变事件，另一输入框为用户名输入框。
 */
final class EditAccountNameFocusListener implements View.OnFocusChangeListener {
    @Override
    public final void onFocusChange(View view, boolean hasFocus) {
        if (this.activity.isEditingName) {
            return;
        }
        if (hasFocus || this.activity.nameEdit.hasFocus()) {
            AppUtils.showSoftInputIfAccepting(view);
            this.activity.nameFocused = false;
        } else {
            AppUtils.hideSoftInputView(view);
        }
    }

    final EditAccountActivity activity;

    EditAccountNameFocusListener(EditAccountActivity activity) {
        this.activity = activity;
    }
}
