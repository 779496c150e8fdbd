/*
 * Link handler for the phone screen's hint text. It hides the phone input's keyboard and then
 * requires login, after which ChangeAccountLoginCallback opens account switching; the clicked URL
 * string is not read.
 */
package com.qd.smreader.zone.account;

import android.view.View;

import com.qd.smreader.util.AppUtils;
import com.qd.smreader.zone.personal.SimpleUrlSpan;

final class UrlClickListener implements SimpleUrlSpan.OnUrlClickListener {
    final PhoneClearButtonListener owner;

    UrlClickListener(PhoneClearButtonListener owner) {
        this.owner = owner;
    }

    public final void onClick(String s, View v) {
        AppUtils.hideSoftInputView((View) owner.activity.inputEdit);
        LoginChecker.getInstance().requireLogin(owner.activity,
                new ChangeAccountLoginCallback(this));
    }
}
