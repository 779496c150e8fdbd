package com.qd.smreader.newreader.model.sale;

import android.app.Activity;
import android.view.View;

/** A tapped sale item goes to the dialog's controller, which reads the item from the view's tag. */
final class SaleItemClickListener implements View.OnClickListener {
    final SaleDialogManager manager;
    final Activity activity;
    final SaleDialogManager.SaleDialogListener listener;

    SaleItemClickListener(SaleDialogManager manager, Activity activity,
                          SaleDialogManager.SaleDialogListener listener) {
        this.manager = manager;
        this.activity = activity;
        this.listener = listener;
    }

    @Override
    public void onClick(View v) {
        manager.dialogController.onItemClick(v, activity, listener);
    }
}
