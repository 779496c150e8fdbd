package com.qd.smreader.newreader.model.sale;

import android.app.Activity;

import com.qd.smreader.common.widget.dialog.BaseAlertDialog;

import io.reactivex.functions.Consumer;

/** Shows the chapter purchase dialog that a tapped sale item asked for, as the handler's dialog. */
final class ItemClickSubscriber implements Consumer<BaseAlertDialog> {
    final SaleDialogHandler handler;
    final Activity activity;

    ItemClickSubscriber(SaleDialogHandler handler, Activity activity) {
        this.handler = handler;
        this.activity = activity;
    }

    @Override
    public void accept(BaseAlertDialog dialog) {
        handler.setDialog(dialog);
        if (activity != null && !activity.isFinishing()) {
            dialog.show();
        }
    }
}
