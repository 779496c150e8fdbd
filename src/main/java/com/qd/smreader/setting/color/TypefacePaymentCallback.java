/*
 * Connects the generic payment flow to the typeface screen. Before payment, handleLocalFile
 * decides whether the font needs downloading and records that in the activity's pendingCount.
 * onPaymentSucceeded later reads that value to choose how to finish. A result with code 5 reloads
 * the list through FontListLoader and TypefaceListFetchCallback.
 */
package com.qd.smreader.setting.color;

import android.app.Activity;

import com.qd.smreader.common.ResultMessage;
import com.qd.smreader.download.DownloadData;
import com.qd.smreader.payment.BasePaymentHandler;
import com.qd.smreader.payment.PaymentEntity;
import com.qd.smreader.zone.ndaction.NdActionDispatcher;
import com.qd.smreaderlib.util.Logger;

final class TypefacePaymentCallback extends BasePaymentHandler {
    final TypefaceActivity activity;

    TypefacePaymentCallback(TypefaceActivity typefaceActivity, Activity activity, PaymentEntity paymentEntity) {
        super(activity, paymentEntity);
        this.activity = typefaceActivity;
    }

    @Override // com.qd.smreader.payment.BasePaymentHandler
    public final boolean handleLocalFile(PaymentEntity paymentEntity) {
        // This is reset first so a value left from an earlier font cannot steer this one.
        this.activity.pendingCount = 0;
        // A file-backed font not yet downloaded with flags 1 starts a type-12 download and gives
        // 2. With other flags it shows the waiting indicator and stays 0. A font with file size 0,
        // or one already downloaded, gives 1. The method returns true for 1 or 2.
        if (((TypefaceEntity) paymentEntity).getFileSize() != 0 && !FontListLoader.isFontDownloaded(paymentEntity.getTitle())) {
            if (paymentEntity.getFlags() == 1) {
                DownloadData downloadData = new DownloadData();
                downloadData.setTitle(paymentEntity.getDesc());
                downloadData.setPath(paymentEntity.getTitle());
                downloadData.setType(12);
                NdActionDispatcher.download(this.activity, downloadData);
                this.activity.pendingCount = 2;
            } else {
                this.activity.showWaiting(0);
            }
        } else {
            this.activity.pendingCount = 1;
        }
        return this.activity.pendingCount != 0;
    }

    @Override // com.qd.smreader.payment.BasePaymentHandler
    public final void onPaymentSucceeded(PaymentEntity paymentEntity) {
        // pendingCount 1 finishes without the download flag and 2 finishes with it. At 0, only
        // flags 4 finishes, with the flag set.
        if (this.activity.pendingCount == 1) {
            this.activity.onPaymentFinished(paymentEntity, false);
        } else if (this.activity.pendingCount == 2) {
            this.activity.onPaymentFinished(paymentEntity, true);
        } else if (paymentEntity.getFlags() == 4) {
            this.activity.onPaymentFinished(paymentEntity, true);
        }
    }

    @Override // com.qd.smreader.payment.BasePaymentHandler
    public final void onResultFailed(ResultMessage resultMessage) {
        this.activity.hideWaiting();
    }

    @Override // com.qd.smreader.payment.BasePaymentHandler
    public final void onResultSucceeded(ResultMessage resultMessage, PaymentEntity paymentEntity) {
        this.activity.hideWaiting();
        if (resultMessage != null && resultMessage.getCode() == 5) {
            try {
                this.activity.handler.sendEmptyMessage(1300);
                FontListLoader.loadFontsAfterPayment((TypefaceEntity) paymentEntity, this.activity.loadedCount, new TypefaceListFetchCallback(this));
            } catch (Exception e) {
                Logger.debug(e);
            }
        }
    }
}
