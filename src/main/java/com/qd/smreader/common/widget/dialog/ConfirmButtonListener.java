/*
 * Maps the two buttons of a confirmation dialog onto the push dialog's button list: confirm opens
 * the link of entry 1, cancel opens entry 0, and both then close the confirmation and the push
 * dialog.
 */
package com.qd.smreader.common.widget.dialog;

import android.view.View;

import com.qd.smreader.StatisticsHelper;

final class ConfirmButtonListener implements SimpleDialog.SimpleDialogListener {
    final GlobalPushDialog dialog;
    final SimpleDialog confirmDialog;

    ConfirmButtonListener(GlobalPushDialog globalPushDialog, SimpleDialog simpleDialog) {
        dialog = globalPushDialog;
        confirmDialog = simpleDialog;
    }

    @Override
    public final void onConfirm(View view) {
        // Needs at least two entries; with a one-entry list, confirm opens nothing but still
        // closes both dialogs.
        if (dialog.model != null && dialog.model.BtnList != null && dialog.model.BtnList.size() > 1) {
            dialog.openHref(dialog.model.BtnList.get(1).Href, dialog.model.BtnList.get(1).StatNDAction);
        }
        confirmDialog.dismiss();
        dialog.self.dismiss();
    }

    @Override
    public final void onCancel() {
        // The statistics event is recorded only when entry 0 exists and its link was opened.
        if (dialog.model != null && dialog.model.BtnList != null && dialog.model.BtnList.size() > 0) {
            dialog.openHref(dialog.model.BtnList.get(0).Href, dialog.model.BtnList.get(0).StatNDAction);
            StatisticsHelper.recordEvent(dialog.context, 50905, "新用户领取神马福利弹框_领取1元");
        }
        confirmDialog.dismiss();
        dialog.self.dismiss();
    }

    @Override
    public final void onClose() {
    }
}
