/*
 * Activity-stack filter created with a CheckPhoneNumberActivity that matches any non-null
 * ChangeAccountActivity, subclasses included, for lookups in ActivityStack.
 */
package com.qd.smreader.zone.account;

import com.qd.smreader.BaseActivity;
import com.qd.smreader.common.ActivityStack;

final class ChangeAccountFilter
    implements ActivityStack.ActivityFilter
{

    final CheckPhoneNumberActivity activity;

    ChangeAccountFilter(CheckPhoneNumberActivity checkphonenumberactivity)
    {
        activity = checkphonenumberactivity;
    }

    @Override
    public final boolean test(BaseActivity baseactivity)
    {
        return baseactivity != null && (baseactivity instanceof ChangeAccountActivity);
    }
}
