/*
 * When the dialog is dismissed, notifies the push read view first and then sends empty message 1
 * to its handler.
 */
package com.qd.smreader.common.view;

import android.content.DialogInterface;

final class PushReadDismissListener
        implements DialogInterface.OnDismissListener {

    final GlobalPushReadView view;

    PushReadDismissListener(GlobalPushReadView view) {
        this.view = view;
    }

    @Override
    public final void onDismiss(DialogInterface dialog) {
        view.onDialogDismissed();
        view.handler.sendEmptyMessage(1);
    }
}
