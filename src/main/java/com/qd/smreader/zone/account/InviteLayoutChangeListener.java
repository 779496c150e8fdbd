/*
 * Watches the invite screen's layout height and asks the activity's handler to scroll to the input
 * area when the height grows sharply in one change.
 */
package com.qd.smreader.zone.account;

import android.os.Message;

import com.qd.smreader.common.view.MyLinearLayout;

final class InviteLayoutChangeListener implements MyLinearLayout.SizeChangeListener
{
    final InputInviteNumberActivity activity;

    InviteLayoutChangeListener(InputInviteNumberActivity activity)
    {
        this.activity = activity;
    }

    public final void onHeightChanged(int oldheight, int height)
    {
        // Growth must exceed dpToPxRound(180); e.g. if that is 360 px, a change from 900 to 1300
        // px (400) posts message 3 with the old height in arg1, while shrinking never does.
        if (height - oldheight > com.qd.smreader.util.AppUtils.dpToPxRound(180.0F)
                && activity.handler != null)
        {
            android.os.Message m = new android.os.Message();
            m.what = 3;
            m.arg1 = oldheight;
            activity.handler.sendMessage(m);
        }
    }
}
