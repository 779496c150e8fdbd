/*
 * Watches CheckPhoneNumberActivity's layout height. When it drops by more than 180 dp, code 3
 * carrying the new height is posted to the activity handler. Growth, smaller drops and a null
 * handler send nothing.
 */
package com.qd.smreader.zone.account;

import android.os.Message;

import com.qd.smreader.common.view.MyLinearLayout;
import com.qd.smreader.util.AppUtils;

/**
 * 键盘展开收起时，尺寸的修改
 */
final class PanelSizeChangeListener implements MyLinearLayout.SizeChangeListener {
    @Override
    public final void onHeightChanged(int current, int last) {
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

    final CheckPhoneNumberActivity activity;

    PanelSizeChangeListener(CheckPhoneNumberActivity activity) {
        this.activity = activity;
    }
}
