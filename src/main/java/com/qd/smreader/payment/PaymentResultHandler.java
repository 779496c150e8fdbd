/*
 * Payment callbacks for the purchase hint screen, each ending by setting a result on
 * holder.activity and closing it through finishBySuper. The local-file path and early payment
 * success return RESULT_OK. A successful result callback first tells browser and style activities
 * to refresh, and a failed one returns RESULT_CANCELED.
 */
package com.qd.smreader.payment;

import android.app.Activity;

import com.qd.smreader.BaseBrowserActivity;
import com.qd.smreader.common.ResultMessage;
import com.qd.smreaderlib.util.b.StoragePaths;

import java.io.File;

/**
 * onPaymentSucceeded: 支付已成功，在回调方法到达之前的状态
 * onResultSucceeded/Failed: 回调到达的状态
 */
final class PaymentResultHandler extends BasePaymentHandler {

    final BuyNowClickListener holder;

    PaymentResultHandler(BuyNowClickListener listener, Activity activity, PaymentEntity mBook) {
        super(activity, mBook);
        this.holder = listener;
    }

    /**
     * 判断文件是否已存在，存在则直接打开并结束页面
     */
    @Override
    public final boolean handleLocalFile(PaymentEntity mBook) {
        boolean exists = false;
        // The subtitle is resolved as the book's storage path; if that file is already on disk it
        // is opened instead of being bought, and true tells the caller to stop.
        String bookPath = StoragePaths.resolvePath(mBook.getSubtitle());
        File tempFile = new File(bookPath);
        // 本地文件存在
        if (tempFile.exists()) {
            exists = true;
            holder.activity.fileBrowser.openFile(tempFile);
            holder.activity.setResult(Activity.RESULT_OK);
            holder.activity.finishBySuper();
        }
        return exists;
    }

    /**
     * 支付完成，还没发请求
     */
    @Override
    public final void onPaymentSucceeded(PaymentEntity mBook) {
        holder.activity.setResult(Activity.RESULT_OK);
        holder.activity.finishBySuper();
    }

    /**
     * 支付结果回调成功，处理返回结果
     */
    @Override
    public final void onResultSucceeded(ResultMessage result, PaymentEntity mBook) {
        // Other screens are told to refresh before this one closes.
        BaseBrowserActivity.notifyRefresh();
        PurchaseHintActivity.refreshStyleActivities();
        holder.activity.setResult(Activity.RESULT_OK);
        holder.activity.finishBySuper();
    }

    @Override
    public final void onResultFailed(ResultMessage result) {
        holder.activity.setResult(Activity.RESULT_CANCELED);
        holder.activity.finishBySuper();
    }

}
