/*
 * Watches the phone screen's layout height and asks the activity's handler to scroll to the input
 * area when the height grows sharply.
 */
package com.qd.smreader.zone.account;

import android.os.Message;

import com.qd.smreader.common.view.MyLinearLayout;
import com.qd.smreader.util.AppUtils;

final class PhoneLayoutChangeListener implements MyLinearLayout.SizeChangeListener {
    final InputPhoneNumberActivity activity;

    PhoneLayoutChangeListener(InputPhoneNumberActivity activity) {
        this.activity = activity;
    }

    public final void onHeightChanged(int oldheight, int height) {
        // Growth must exceed dpToPxRound(180); e.g. if that is 360 px, a change from 1000 to 1400
        // px posts code 3 with arg1 1000, while shrinking is ignored.
        if (height - oldheight > AppUtils.dpToPxRound(180.0F) && activity.handler != null) {
            Message m = new Message();
            m.what = 3;
            m.arg1 = oldheight;
            activity.handler.sendMessage(m);
        }
    }
}
