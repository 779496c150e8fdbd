/*
 * Message handler for InputInviteNumberActivity that maps codes to screen actions: 1 finishes the
 * screen, 2 shows the soft keyboard, 3 scrolls to the input area and 4 refreshes the layout. Any
 * other code goes to the base Handler.
 */
package com.qd.smreader.zone.account;

import android.os.Handler;
import android.os.Message;

import com.qd.smreader.util.AppUtils;

final class InviteHandler extends Handler
{
    final InputInviteNumberActivity activity;

    InviteHandler(InputInviteNumberActivity activity)
    {
        this.activity = activity;
    }

    public final void handleMessage(Message msg)
    {
        switch (msg.what)
        {
        case 1:
            activity.finish();
            break;

        // 显示软键盘
        case 2:
            // Guards against the input field not existing yet when a delayed show-keyboard message
            // arrives.
            if (activity.inputEdit != null)
            {
                AppUtils.showSoftInputIfAccepting(activity.inputEdit);
            }
            break;

        // Code 3 is posted by InviteLayoutChangeListener when the layout grows sharply.
        case 3:
            InputInviteNumberActivity.scrollToInputArea(activity);
            break;

        case 4:
            InputInviteNumberActivity.refreshLayout(activity);
            break;

        default:
            super.handleMessage(msg);
        }
    }
}
