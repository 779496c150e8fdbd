/*
 * On any click, hides the keyboard for CheckPhoneNumberActivity's code input and clears that
 * field's focus, regardless of which view was clicked.
 */
package com.qd.smreader.zone.account;

import android.view.View;

import com.qd.smreader.util.AppUtils;

/**
 * 用于隐藏键盘的点击事件。
 */
final class HideKeyboardClickListener implements View.OnClickListener {
    @Override
    public final void onClick(View view) {
        AppUtils.hideSoftInputView(this.activity.inputCodeView);
        this.activity.inputCodeView.clearFocus();
    }

    final CheckPhoneNumberActivity activity;

    HideKeyboardClickListener(CheckPhoneNumberActivity activity) {
        this.activity = activity;
    }
}
