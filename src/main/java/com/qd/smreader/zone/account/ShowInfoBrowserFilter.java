/*
 * Activity-stack filter created with a CheckPhoneNumberActivity that matches any non-null
 * ShowInfoBrowserActivity, subclasses included, so callers can pick such screens out of
 * ActivityStack.
 */
package com.qd.smreader.zone.account;

import com.qd.smreader.BaseActivity;
import com.qd.smreader.common.ActivityStack;
import com.qd.smreader.zone.ShowInfoBrowserActivity;

final class ShowInfoBrowserFilter
    implements ActivityStack.ActivityFilter
{

    final CheckPhoneNumberActivity activity;

    ShowInfoBrowserFilter(CheckPhoneNumberActivity checkphonenumberactivity)
    {
        activity = checkphonenumberactivity;
    }

    @Override
    public final boolean test(BaseActivity baseactivity)
    {
        return baseactivity != null && (baseactivity instanceof ShowInfoBrowserActivity);
    }
}
