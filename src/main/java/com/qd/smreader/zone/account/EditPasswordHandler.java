package com.qd.smreader.zone.account;

import android.os.Handler;
import android.os.Message;

final class EditPasswordHandler extends Handler {
    @Override
    public final void handleMessage(Message msg) {
        // MSG_BACK closes the page, 3 scrolls the input into view, and 4 ends that scroll's hold
        // on focus changes. Any other code goes to Handler's default handling.
        switch (msg.what) {
            case EditPasswordActivity.MSG_BACK: { // 关闭页面
                this.activity.finish();
                break;
            }
            case 3: { // 软键盘显示，界面尺寸变化的处理方法
                this.activity.scrollToInput();
                break;
            }
            case 4: {
                this.activity.clearEditingPassword();
                break;
            }
            default: {
                super.handleMessage(msg);
                break;
            }
        }
    }

    final EditPasswordActivity activity;

    EditPasswordHandler(EditPasswordActivity activity) {
        this.activity = activity;
    }
}
