package com.qd.smreader.zone.account;

import android.view.View;

import com.qd.smreader.util.AppUtils;

/**
 * The account field's focus: the keyboard follows it unless the panel is being scrolled, and the
 * panel scroll comes back to this field.
 */
final class AccountFocusListener implements View.OnFocusChangeListener {
    final ChangeAccountActivity activity;

    AccountFocusListener(ChangeAccountActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void onFocusChange(View view, boolean hasFocus) {
        if (activity.panelScrolled) {
            return;
        }
        if (!hasFocus && !activity.passwordInput.hasFocus()) {
            AppUtils.hideSoftInputView(view);
        } else {
            AppUtils.showSoftInputIfAccepting(view);
            activity.inputFocusOnAccount = true;
        }
    }
}
