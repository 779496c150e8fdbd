/*
 * Activity-stack filter created with a ChangeAccountActivity that matches any non-null
 * MetaDetailActivity, subclasses included, for lookups in ActivityStack.
 */
package com.qd.smreader.zone.account;

import com.qd.smreader.BaseActivity;
import com.qd.smreader.common.ActivityStack;
import com.qd.smreader.zone.personal.MetaDetailActivity;

final class MetaDetailFilter
    implements ActivityStack.ActivityFilter
{

    final ChangeAccountActivity activity;

    MetaDetailFilter(ChangeAccountActivity changeaccountactivity)
    {
        activity = changeaccountactivity;
    }

    @Override
    public final boolean test(BaseActivity baseactivity)
    {
        return baseactivity != null && (baseactivity instanceof MetaDetailActivity);
    }
}
