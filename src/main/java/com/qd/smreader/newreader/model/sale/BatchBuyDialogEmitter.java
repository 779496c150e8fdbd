package com.qd.smreader.newreader.model.sale;

import android.app.Activity;

import com.app.handyreader.R;
import com.qd.smreader.common.ToastUtils;
import com.qd.smreader.common.widget.dialog.BaseAlertDialog;
import com.qd.smreader.newreader.model.pay.DefaultPandaCoinPayTask;
import com.qd.smreader.newreader.model.sale.pay.params.PurchaseParams;
import com.qd.smreader.zone.novelzone.ROBookChapter;

import io.reactivex.ObservableEmitter;
import io.reactivex.ObservableOnSubscribe;
import io.reactivex.Single;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.schedulers.Schedulers;

/**
 * Builds the purchase dialog of the manager's chapter with the reader's batch-buy items; buying
 * goes to the pay server, and only its paid answer counts the chapter as bought.
 */
final class BatchBuyDialogEmitter implements ObservableOnSubscribe<BaseAlertDialog> {
    final SaleDialogManager manager;
    final Activity activity;
    final SaleDialogManager.SaleDialogListener listener;

    BatchBuyDialogEmitter(SaleDialogManager manager, Activity activity,
                          SaleDialogManager.SaleDialogListener listener) {
        this.manager = manager;
        this.activity = activity;
        this.listener = listener;
    }

    @Override
    public void subscribe(ObservableEmitter<BaseAlertDialog> emitter) {
        final ROBookChapter chapter = manager.chapter;
        if (chapter == null) {
            emitter.onComplete();
            return;
        }
        BaseAlertDialog.Builder builder = new BaseAlertDialog.Builder(activity)
                .setTitle(R.string.purchase_tip)
                .setMessage(chapter.getDisplayTitle())
                .setPositiveButton(R.string.btn_buy_now, (dialog, which) -> buy(chapter))
                .setNegativeButton(R.string.btn_buy_later,
                        (dialog, which) -> manager.dialogController.onDismissed(listener))
                .setOnCancelListener(dialog -> manager.dialogController.onDismissed(listener));
        BaseAlertDialog dialog = builder.create();
        dialog.setCustomView(SaleDialogManager.createReadMenuSaleView(manager, activity, dialog, listener));
        emitter.onNext(dialog);
        emitter.onComplete();
    }

    /** Buys the chapter off the main thread; the listener hears of it only when it is paid. */
    void buy(final ROBookChapter chapter) {
        PurchaseParams params = listener != null ? listener.getPurchaseParams() : null;
        final PurchaseParams request = params != null ? params
                : new PurchaseParams(chapter.getChapterIndex(), manager.freeType);
        Single.fromCallable(() -> new DefaultPandaCoinPayTask().buy(chapter.getBookId(), chapter, request))
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(paid -> {
                    if (paid) {
                        manager.dialogController.onChapterSaleSuccess(chapter, listener);
                    } else {
                        ToastUtils.showRes(R.string.pay_fail);
                    }
                }, error -> ToastUtils.showRes(R.string.pay_fail));
    }
}
