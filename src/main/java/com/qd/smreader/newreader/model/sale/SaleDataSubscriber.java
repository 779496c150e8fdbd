package com.qd.smreader.newreader.model.sale;

import android.app.Activity;

import com.qd.smreader.common.widget.dialog.BaseAlertDialog;

import io.reactivex.functions.Consumer;

/** Shows a built sale dialog over the activity, as the dialog that the controller closes. */
final class SaleDataSubscriber implements Consumer<BaseAlertDialog> {
    final SaleDialogManager manager;
    final Activity activity;

    SaleDataSubscriber(SaleDialogManager manager, Activity activity) {
        this.manager = manager;
        this.activity = activity;
    }

    @Override
    public void accept(BaseAlertDialog dialog) {
        manager.dialogController.setDialog(dialog);
        if (activity != null && !activity.isFinishing()) {
            dialog.show();
        }
    }
}
