/*
 * Handler on the given Looper that, for message 4501, shows a confirm dialog with the action's
 * msgText. Confirm runs the action against its webView through DynamicConfirmListener; cancel just
 * closes the dialog.
 */
package com.qd.smreader.zone.ndaction;

import android.os.Handler;
import android.os.Looper;
import android.os.Message;

import com.app.handyreader.R;
import com.qd.smreader.common.widget.dialog.BaseAlertDialog;

final class DynamicNdHandler extends Handler {
    final DynamicNdAction action;

    DynamicNdHandler(DynamicNdAction dynamicNdAction, Looper looper) {
        super(looper);
        this.action = dynamicNdAction;
    }

    @Override
    public final void handleMessage(Message message) {
        super.handleMessage(message);
        switch (message.what) {
            // Only 4501 is handled; every other message is ignored.
            case 4501:
                // The dialog is built and shown on this handler's looper thread, so that looper
                // has to be one allowed to show UI, such as the main looper.
                BaseAlertDialog.Builder builder =
                        new BaseAlertDialog.Builder(this.action.getActivity());
                builder.setTitle(R.string.msg_title)
                        .setMessage(this.action.msgText)
                        .setPositiveButton(R.string.label_confirm, new DynamicConfirmListener(this));
                builder.setNegativeButton(R.string.cancel, new DynamicCancelListener(this));
                builder.show();
                return;
            default:
                return;
        }
    }
}
