/*
 * Shows the keyboard when the watched view gains focus and hides it when focus is lost. It does
 * nothing at all while InputInviteNumberActivity's isEditing flag is set.
 */
package com.qd.smreader.zone.account;

import android.view.View;

import com.qd.smreader.util.AppUtils;

/**
 * 用于控制输入框焦点的改变事件，输入框获得焦点时弹出软键盘，输入框失去焦点时收起软键盘。
 */
final class InviteNumberFocusListener implements View.OnFocusChangeListener {
    @Override
    public final void onFocusChange(View view, boolean hasFocus) {
        if (this.activity.isEditing) {
            return;
        }
        if (hasFocus) {
            AppUtils.showSoftInputIfAccepting(view);
        } else {
            AppUtils.hideSoftInputView(view);
        }
    }

    final InputInviteNumberActivity activity;

    InviteNumberFocusListener(InputInviteNumberActivity activity) {
        this.activity = activity;
    }
}
