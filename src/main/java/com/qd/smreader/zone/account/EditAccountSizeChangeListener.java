/*
 * Watches EditAccountActivity's layout height. A drop larger than 180 dp posts code 3 with the new
 * height to the activity handler; EditAccountHandler maps code 3 to scrollToInput.
 */
package com.qd.smreader.zone.account;

import android.os.Message;

import com.qd.smreader.common.view.MyLinearLayout;
import com.qd.smreader.util.AppUtils;

/**
 * 键盘展开收起时，尺寸的修改
 */
final class EditAccountSizeChangeListener implements MyLinearLayout.SizeChangeListener {
    @Override
    public final void onHeightChanged(int current, int last) {
        // Example at density 2: 180 dp is 360 px. A drop from 1800 to 1200 px sends the message,
        // while a drop to 1500 px or any growth does not.
        if (((last - current) > AppUtils.dpToPxRound(180.0F))) {
            // 键盘已展开
            if (this.activity.handler != null) {
                Message msg = new Message();
                msg.what = 3;
                msg.arg1 = current;
                this.activity.handler.sendMessage(msg);
            }
        }
    }

    final EditAccountActivity activity;

    EditAccountSizeChangeListener(EditAccountActivity activity) {
        this.activity = activity;
    }
}
