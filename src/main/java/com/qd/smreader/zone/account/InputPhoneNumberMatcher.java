/*
 * Activity stack filter that matches an entry only when it is an InputPhoneNumberActivity. A null
 * entry never matches.
 */
package com.qd.smreader.zone.account;

import com.qd.smreader.BaseActivity;
import com.qd.smreader.common.ActivityStack;

/**
 * InputPhoneNumberActivity匹配器
 */
final class InputPhoneNumberMatcher implements ActivityStack.ActivityFilter {
    @Override
    public final boolean test(BaseActivity test) {
        return test != null && test instanceof InputPhoneNumberActivity;
    }

    final ChangeAccountActivity activity;

    InputPhoneNumberMatcher(ChangeAccountActivity activity) {
        this.activity = activity;
    }
}
