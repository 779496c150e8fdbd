/*
 * Watches height changes of a MyLinearLayout in ChangeAccountActivity. When the second height
 * exceeds the first by more than 180 dp, it posts message 3 with the first height, so the handler
 * scrolls toward the login button.
 */
package com.qd.smreader.zone.account;

import android.os.Message;

import com.qd.smreader.common.view.MyLinearLayout;
import com.qd.smreader.util.AppUtils;

final class KeyboardVisibilityListener
    implements MyLinearLayout.SizeChangeListener
{

    final ChangeAccountActivity activity;

    KeyboardVisibilityListener(ChangeAccountActivity changeaccountactivity)
    {
        activity = changeaccountactivity;
    }

    @Override
    public final void onHeightChanged(int i, int j)
    {
        // The threshold is converted to pixels. At a density of 2 it is 360 px, so i = 1200 with j
        // = 1800 posts, while i = 1500 with j = 1800 does not. A null handler also stops the post.
        int k = AppUtils.dpToPxRound(180F);
        if (j - i <= k || activity.handler == null)
        {
            return;
        } else
        {
            Message message = new Message();
            message.what = 3;
            message.arg1 = i;
            activity.handler.sendMessage(message);
            return;
        }
    }
}
