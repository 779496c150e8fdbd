package com.qd.smreader.newreader.model.sale;

import android.app.Activity;

import com.app.handyreader.R;
import com.qd.smreader.common.widget.dialog.BaseAlertDialog;

import io.reactivex.ObservableEmitter;
import io.reactivex.ObservableOnSubscribe;

/**
 * Builds the batch-purchase dialog of a book (its sale items), bought from the given source;
 * closing it tells the listener.
 */
final class PurchaseTipDialogEmitter implements ObservableOnSubscribe<BaseAlertDialog> {
    final SaleDialogManager manager;
    final Activity activity;
    final String source;
    final SaleDialogManager.SaleDialogListener listener;

    PurchaseTipDialogEmitter(SaleDialogManager manager, Activity activity, String source,
                             SaleDialogManager.SaleDialogListener listener) {
        this.manager = manager;
        this.activity = activity;
        this.source = source;
        this.listener = listener;
    }

    @Override
    public void subscribe(ObservableEmitter<BaseAlertDialog> emitter) {
        manager.source = source;
        BaseAlertDialog.Builder builder = new BaseAlertDialog.Builder(activity)
                .setTitle(R.string.purchase_tip)
                .setNegativeButton(R.string.btn_buy_later,
                        (dialog, which) -> manager.dialogController.onDismissed(listener))
                .setOnCancelListener(dialog -> manager.dialogController.onDismissed(listener));
        BaseAlertDialog dialog = builder.create();
        dialog.setCustomView(SaleDialogManager.createBookSaleView(manager, activity, dialog, listener));
        emitter.onNext(dialog);
        emitter.onComplete();
    }
}
