/*
 * Carries out the actions of the sale dialog that SaleDialogManager builds: closing it after a
 * chapter purchase or a cancel, and handling a tap on one of its sale items. It keeps the
 * currently shown dialog, set through setDialog, and each action dismisses that dialog and clears
 * the reference before calling back the listener. Item taps read the tapped view's tag: a
 * whole-book batch record starts a download through DownloadManager, while a read-menu record
 * either opens its link or, for type 0, reloads the chapter sale through the host manager, whose
 * source, freeType, chapter and disposable fields it reads and writes.
 */
package com.qd.smreader.newreader.model.sale;

import android.app.Activity;
import android.text.TextUtils;
import android.view.View;

import com.app.handyreader.R;
import com.qd.netprotocol.NdSaleData;
import com.qd.smreader.common.ToastHelper;
import com.qd.smreader.common.widget.dialog.BaseAlertDialog;
import com.qd.smreader.newreader.model.pay.DownloadManager;
import com.qd.smreader.newreader.model.sale.pay.params.PurchaseParams;
import com.qd.smreader.util.AppUtils;
import com.qd.smreader.zone.novelzone.ROBookChapter;

final class SaleDialogHandler implements SaleDialogManager.SaleDialogController {
    /**
     * Back-reference to the owning manager; onItemClick reads its source, freeType and chapter and
     * replaces its disposable.
     */
    final SaleDialogManager host;
    public BaseAlertDialog dialog;

    SaleDialogHandler(SaleDialogManager host) {
        this.host = host;
    }

    /**
     * 章节购买成功
     *
     * @param chapter  chapter
     * @param listener listener
     */
    @Override
    public final void onChapterSaleSuccess(ROBookChapter chapter, SaleDialogManager.SaleDialogListener listener) {
        if (dialog != null) {
            dialog.dismiss();
            dialog = null;
        }

        if (listener != null) {
            listener.onChapterSelected(chapter);
        }
    }

    /**
     * 窗口取消
     *
     * @param listener listener
     */
    @Override
    public final void onDismissed(SaleDialogManager.SaleDialogListener listener) {
        if (dialog != null) {
            dialog.dismiss();
            dialog = null;
        }

        if (listener != null) {
            listener.onCancel();
        }
    }

    /**
     * @param dialog 设置弹出窗口
     */
    @Override
    public final void setDialog(BaseAlertDialog dialog) {
        this.dialog = dialog;
    }

    @Override
    public final void onItemClick(View view,
                                  Activity activity, SaleDialogManager.SaleDialogListener listener) {

        // Every tap closes the dialog first, even when the tag turns out to be null or of another
        // type and nothing else happens.
        if (dialog != null) {
            dialog.dismiss();
            dialog = null;
        }

        Object loader = view.getTag();
        if (loader != null) {
            if (loader instanceof NdSaleData.PandaMulityWMLInfo) { //批量购买
                // Built with host.freeType, which holds a value only after
                // SaleDialogManager.loadFreeType has run.
                PurchaseParams defaultParams = new PurchaseParams(0, host.freeType);

                // The listener's parameters win when there is one; defaultParams is used only
                // without a listener.
                PurchaseParams params = listener != null ?
                        listener.getPurchaseParams() : defaultParams;

                if (listener != null) {
                    listener.onPurchaseStart();
                }

                DownloadManager downloadManager = DownloadManager.getInstance();
                String source = host.source;
                Object tag = view.getTag();
                if (tag != null && tag instanceof NdSaleData.PandaMulityWMLInfo) {
                    NdSaleData.PandaMulityWMLInfo info = (NdSaleData.PandaMulityWMLInfo) tag;
                    if (info != null) {
                        // The network check uses the other DownloadManager class from the download
                        // package; with no connection only a toast is shown, though
                        // onPurchaseStart has already been called.
                        if (com.qd.smreader.download.DownloadManager.isNetworkAvailable()) {
                            // The record's pLType is mapped before the call: 1 becomes 2, 2
                            // becomes 0, and any other value becomes 3.
                            downloadManager.startDownload(
                                    info.pLType == 1 ? 2 : info.pLType == 2 ? 0 : 3,
                                    info.href, params, source);
                        } else {
                            ToastHelper.showToast(R.string.common_message_netConnectFail);
                        }
                    }
                }
            } else if (loader instanceof NdSaleData.ReadMulityWMLInfo) {
                if (!TextUtils
                        .isEmpty(((NdSaleData.ReadMulityWMLInfo) loader).href)) { //有链接时打开链接
                    AppUtils.handleUrlClick(activity, ((NdSaleData.ReadMulityWMLInfo) loader).href);
                } else if (((NdSaleData.ReadMulityWMLInfo) loader).type == 0) { //购买当前章节
                    // Without a listener the index stays 0, so the chapter lookup starts from the
                    // first chapter.
                    int chapterIndex = 0;
                    if (listener != null) {
                        listener.onPurchaseDone();

                        if (host.chapter != null) {
                            chapterIndex = host.chapter.getChapterIndex();
                        }
                    }

                    // Cancels whatever the shared disposable held, which may be a pending
                    // showSaleDialog or loadFreeType job, before the new subscription is stored
                    // there.
                    if (host.disposable != null) {
                        host.disposable.dispose();
                    }
                    host.disposable = host.loadChapterSale(chapterIndex, activity, listener)
                            .observeOn(io.reactivex.android.schedulers.AndroidSchedulers.mainThread())
                            .subscribe(new ItemClickSubscriber(this, activity));
                }
            }
        }

    }

    @Override
    public final BaseAlertDialog getDialog() {
        return dialog;
    }

}
