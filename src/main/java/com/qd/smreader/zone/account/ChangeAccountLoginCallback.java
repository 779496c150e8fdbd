/*
 * After login succeeds, opens ChangeAccountActivity from the phone-number screen, reached through
 * the owning UrlClickListener and its PhoneClearButtonListener.
 */
package com.qd.smreader.zone.account;

import android.content.Intent;

final class ChangeAccountLoginCallback implements LoginChecker.LoginCallback {
    final UrlClickListener owner;

    ChangeAccountLoginCallback(UrlClickListener owner) {
        this.owner = owner;
    }

    public final void logined() {
        Intent intent = new Intent(owner.owner.activity, ChangeAccountActivity.class);
        owner.owner.activity.startActivity(intent);
    }
}
