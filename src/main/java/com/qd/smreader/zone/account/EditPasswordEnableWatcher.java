/*
 * After each text change, enables EditPasswordActivity's submit button exactly when
 * validateModification returns true and disables it otherwise. The button state is recomputed from
 * the whole form on every edit, not from the changed text alone.
 */
package com.qd.smreader.zone.account;

import android.text.Editable;
import android.text.TextWatcher;

/**
 * 修改密码，判断确定按钮是否可用
 */
final class EditPasswordEnableWatcher implements TextWatcher {
    @Override
    public final void afterTextChanged(Editable s) {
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

    EditPasswordEnableWatcher(EditPasswordActivity activity) {
        this.activity = activity;
    }
}
