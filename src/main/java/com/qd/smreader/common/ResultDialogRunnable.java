package com.qd.smreader.common;

import android.app.Activity;
import android.text.TextUtils;

import com.qd.smreader.common.widget.dialog.ResultMessageDialog;

final class ResultDialogRunnable implements Runnable {

    final ResultMessage message;

    final Activity activity;

    ResultDialogRunnable(ResultMessage message, Activity activity) {
        this.message = message;
        this.activity = activity;
    }

    @Override
    public final void run() {
        // Only messages of type 12 produce a dialog; any other type or a null message does
        // nothing.
        if (message != null && message.getType() == 12) {
            // type为12时显示对话框
            final ResultMessageDialog dialog = new ResultMessageDialog(activity);
            // Shown before its content is set, so title and message are applied to an already
            // visible dialog.
            dialog.show();
            if (!TextUtils.isEmpty(message.getTitle())) {
                dialog.showTitle(message.getTitle());
                dialog.showSeparator();
            }
            if (!TextUtils.isEmpty(message.getMessage())) {
                dialog.setMessage(message.getMessage());
            } else {
                // The name is used only when there is no message text.
                dialog.setMessage(message.getName());
            }
            dialog.showCloseButton();
            dialog.setCallback(new DialogActionListener(this, dialog));
        }
    }
}
