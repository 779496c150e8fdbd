package com.qd.smreader.newreader.model.sale;

import android.app.Activity;
import android.widget.LinearLayout;

import com.qd.netprotocol.NdSaleData;
import com.qd.smreader.common.data.DataPullover;
import com.qd.smreader.common.data.PullListener;
import com.qd.smreader.common.view.Padding;
import com.qd.smreader.common.widget.dialog.BaseAlertDialog;
import com.qd.smreader.zone.account.ZoneAccountManager;

/** Fills the sale view with the sale data pulled from the server; a failure only ends the loading. */
final class SaleDataCallback implements PullListener<NdSaleData> {
    final SaleDialogManager manager;
    final Activity activity;
    final LinearLayout loadingView;
    final Padding viewContentPadding;
    final Padding gridPadding;
    final boolean batchBuyEnable;
    final BaseAlertDialog dialog;
    final LinearLayout layout;
    final SaleDialogManager.SaleDialogListener listener;

    SaleDataCallback(SaleDialogManager manager, Activity activity, LinearLayout loadingView,
                     Padding viewContentPadding, Padding gridPadding, boolean batchBuyEnable,
                     BaseAlertDialog dialog, LinearLayout layout,
                     SaleDialogManager.SaleDialogListener listener) {
        this.manager = manager;
        this.activity = activity;
        this.loadingView = loadingView;
        this.viewContentPadding = viewContentPadding;
        this.gridPadding = gridPadding;
        this.batchBuyEnable = batchBuyEnable;
        this.dialog = dialog;
        this.layout = layout;
        this.listener = listener;
    }

    @Override
    public void onPulled(int tag, NdSaleData data, DataPullover.RequestOptions options) {
        if (data == null) {
            SaleDialogManager.hideLoadingView(loadingView, dialog);
            return;
        }
        ZoneAccountManager.getInstance().setSaleData(data);
        manager.fillSaleContent(data, activity, loadingView, viewContentPadding, gridPadding,
                batchBuyEnable, dialog, layout, listener);
    }

    @Override
    public void onError(int tag, int errorCode, DataPullover.RequestOptions options) {
        SaleDialogManager.hideLoadingView(loadingView, dialog);
    }
}
