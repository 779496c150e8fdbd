/*
 * Activity-stack filter created with a ChangeAccountActivity that matches any non-null
 * ChatRoomActivity, subclasses included, so callers can pick such screens out of ActivityStack.
 */
package com.qd.smreader.zone.account;

import com.qd.smreader.BaseActivity;
import com.qd.smreader.chat.ChatRoomActivity;
import com.qd.smreader.common.ActivityStack;

final class ChangeAccountChatRoomFilter
    implements ActivityStack.ActivityFilter
{

    final ChangeAccountActivity activity;

    ChangeAccountChatRoomFilter(ChangeAccountActivity changeaccountactivity)
    {
        activity = changeaccountactivity;
    }

    @Override
    public final boolean test(BaseActivity baseactivity)
    {
        return baseactivity != null && (baseactivity instanceof ChatRoomActivity);
    }
}
