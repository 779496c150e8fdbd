/*
 * Activity-stack filter created with a CheckPhoneNumberActivity that matches any non-null
 * InputInviteNumberActivity, subclasses included.
 */
package com.qd.smreader.zone.account;

import com.qd.smreader.BaseActivity;
import com.qd.smreader.common.ActivityStack;

final class InputInviteNumberFilter
    implements ActivityStack.ActivityFilter
{

    final CheckPhoneNumberActivity activity;

    InputInviteNumberFilter(CheckPhoneNumberActivity checkphonenumberactivity)
    {
        activity = checkphonenumberactivity;
    }

    @Override
    public final boolean test(BaseActivity baseactivity)
    {
        return baseactivity != null && (baseactivity instanceof InputInviteNumberActivity);
    }
}
