/*
 * Main-thread message handler for CheckPhoneNumberActivity. MSG_BACK finishes it, 3 scrolls to the
 * input, and 4 clears the pending scroll. Message 2 breaks out of the switch to show the keyboard
 * on the code field, and other codes go to the default Handler.
 */
package com.qd.smreader.zone.account;

import android.os.Handler;
import android.os.Message;

import com.qd.smreader.util.AppUtils;

final class CheckPhoneHandler extends Handler
{

    final CheckPhoneNumberActivity activity;

    CheckPhoneHandler(CheckPhoneNumberActivity checkphonenumberactivity)
    {
        activity = checkphonenumberactivity;
    }

    @Override
    public final void handleMessage(Message message)
    {
        switch (message.what)
        {
        default:
            super.handleMessage(message);
            return;

        case CheckPhoneNumberActivity.MSG_BACK:
            activity.finish();
            return;

        case 3: // '\003'
            int i = message.arg1;
            activity.scrollToInput();
            return;

        case 4: // '\004'
            activity.clearScrollPending();
            return;

        case 2: // '\002'
            break;
        }
        // Only message 2 reaches this point, and the keyboard is requested only when the code view
        // exists.
        if (activity.inputCodeView != null)
        {
            AppUtils.showSoftInputIfAccepting(activity.inputCodeView);
            return;
        }
    }
}
