package com.qd.smreader.zone.account;

import com.qd.smreader.BaseActivity;
import com.qd.smreader.common.ActivityStack;
import com.qd.smreader.zone.personal.MetaDetailActivity;

/**
 * MetaDetailActivity过滤器
 */
final class EditAccountDetailMatcher implements ActivityStack.ActivityFilter {
    /**
     * Matches only MetaDetailActivity instances, and a null entry never matches.
     */
    @Override
    public final boolean test(BaseActivity test) {
        return test != null && test instanceof MetaDetailActivity;
    }

    final EditAccountActivity activity;

    EditAccountDetailMatcher(EditAccountActivity activity) {
        this.activity = activity;
    }
}
