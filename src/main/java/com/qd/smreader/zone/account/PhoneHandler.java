/*
 * Message handler for InputPhoneNumberActivity that maps codes to screen actions: 1 finishes the
 * screen, 2 shows the soft keyboard, 3 scrolls to the input area and 4 refreshes the layout. Any
 * other code falls through to the base Handler.
 */
package com.qd.smreader.zone.account;

import android.os.Handler;
import android.os.Message;

import com.qd.smreader.util.AppUtils;

final class PhoneHandler extends Handler {
    final InputPhoneNumberActivity activity;

    PhoneHandler(InputPhoneNumberActivity activity) {
        this.activity = activity;
    }

    public final void handleMessage(Message msg) {
        switch (msg.what) {
            case 1:
                activity.finish();
                break;

            case 2:
                // Skips the keyboard when the input field does not exist yet, for example when the
                // message arrives late.
                if (activity.inputEdit != null) {
                    AppUtils.showSoftInputIfAccepting(activity.inputEdit);
                }
                break;

            // Code 3 comes from PhoneLayoutChangeListener after a large height increase.
            case 3:
                InputPhoneNumberActivity.scrollToInputArea(activity);
                break;

            case 4:
                InputPhoneNumberActivity.refreshLayout(activity);
                break;

            default:
                super.handleMessage(msg);
        }
    }
}
