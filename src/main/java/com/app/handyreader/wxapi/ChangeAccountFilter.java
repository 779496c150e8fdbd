/*
 * Activity-stack predicate used to find the open account-switching screen, so the WeChat profile
 * can be handed to it.
 */
package com.app.handyreader.wxapi;

import com.qd.smreader.BaseActivity;
import com.qd.smreader.common.ActivityStack;
import com.qd.smreader.zone.account.ChangeAccountActivity;

final class ChangeAccountFilter implements ActivityStack.ActivityFilter {
    private final UserInfoCallback userInfoCallback;

    ChangeAccountFilter(UserInfoCallback userInfoCallback) {
        this.userInfoCallback = userInfoCallback;
    }

    @Override
    public final boolean test(BaseActivity activity) {
        // True only for a ChangeAccountActivity; a null activity yields false.
        return activity != null && activity instanceof ChangeAccountActivity;
    }
}
