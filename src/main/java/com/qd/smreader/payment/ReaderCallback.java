/*
 * Sale dialog listener that links the reader's sale dialog to the owning payment handler. Cancels
 * and chapter picks become handler codes, purchase parameters are read from the owner, and a
 * finished purchase starts the owner's download request.
 */
package com.qd.smreader.payment;

import com.qd.smreader.newreader.model.sale.SaleDialogManager;
import com.qd.smreader.newreader.model.pay.DownloadManager;
import com.qd.smreader.newreader.model.sale.pay.params.PurchaseParams;
import com.qd.smreader.zone.novelzone.ROBookChapter;

final class ReaderCallback implements SaleDialogManager.SaleDialogListener {
    final BasePaymentHandler owner;

    ReaderCallback(BasePaymentHandler handler) {

        super();
        this.owner = handler;
    }

    @Override
    public final void onCancel() {
        this.owner.sendCode(4900);
    }

    @Override
    public final void onChapterSelected(ROBookChapter chapter) {
        BasePaymentHandler handler;
        // Inside the reader a picked chapter sends 7400, and elsewhere it sends 5300 instead.
        if(this.owner.isForReader()) {
            handler = this.owner;
        }
        else {
            this.owner.sendCode(5300);
            return;
        }

        handler.sendCode(7400);
    }

    @Override
    public final PurchaseParams getPurchaseParams() {
        return this.owner.purchaseParams;
    }

    @Override
    public final void onPurchaseDone() {
        // The request is whatever the owner holds at this moment, and it is handed to the shared
        // DownloadManager.
        DownloadManager.getInstance().download(this.owner.downloadRequest);
    }

    @Override
    public final void onPurchaseStart() {
        // With no chapterInfo, the search for a readable chapter starts at index 0.
        int index = 0;
        if(this.owner.chapterInfo != null) {
            index = this.owner.chapterInfo.index;
        }

        SaleDialogManager.getDialog().findReadableChapter(index);
    }
}
