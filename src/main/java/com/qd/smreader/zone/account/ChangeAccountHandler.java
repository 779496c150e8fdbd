/*
 * Main-thread message handler for ChangeAccountActivity. Message 1 finishes the activity, 3
 * scrolls toward the login button, and 4 resets the panel-scrolled state. Message 2 and any other
 * code go to the default Handler.
 */
package com.qd.smreader.zone.account;

import android.os.Handler;
import android.os.Message;

final class ChangeAccountHandler extends Handler
{

    final ChangeAccountActivity activity;

    ChangeAccountHandler(ChangeAccountActivity changeaccountactivity)
    {
        activity = changeaccountactivity;
    }

    @Override
    public final void handleMessage(Message message)
    {
        switch (message.what)
        {
        case 2: // '\002'
        default:
            super.handleMessage(message);
            return;

        case 1: // '\001'
            activity.finish();
            return;

        case 3: // '\003'
            // arg1 carries the height that KeyboardVisibilityListener posts with message 3.
            int i = message.arg1;
            ChangeAccountActivity.scrollToLoginButton(activity, i);
            return;

        case 4: // '\004'
            ChangeAccountActivity.resetPanelScrolled(activity);
            break;
        }
    }
}
