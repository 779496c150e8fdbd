/*
 * Handles the two answers of the confirmation shown when a global push dialog is closed. Each
 * answer records a statistics event and dismisses the confirmation and then the push dialog; the
 * confirm answer also asks for login before opening the activity page.
 */
package com.qd.smreader.common.widget.dialog;

import android.app.Activity;
import android.view.View;

import com.qd.smreader.StatisticsHelper;
import com.qd.smreader.UrlConfig;
import com.qd.smreader.zone.account.LoginChecker;

final class CloseConfirmListener implements SimpleDialog.SimpleDialogListener {
    final GlobalPushDialog dialog;
    final SimpleDialog confirmDialog;

    CloseConfirmListener(GlobalPushDialog globalPushDialog, SimpleDialog simpleDialog) {
        dialog = globalPushDialog;
        confirmDialog = simpleDialog;
    }

    @Override
    public final void onConfirm(View view) {
        confirmDialog.dismiss();
        String ndAction = "ndaction:readbyte(" + UrlConfig.apiAct2020Url + ")";
        StatisticsHelper.recordEvent(dialog.context, 50907, "关闭确认弹框—立刻前往");
        // The action runs later, from ActionLoginCallback, and only once login succeeds; the push
        // dialog is dismissed right after this request.
        LoginChecker.getInstance().requireLogin((Activity) dialog.context, new ActionLoginCallback(this, ndAction));
        dialog.self.dismiss();
    }

    @Override
    public final void onCancel() {
        StatisticsHelper.recordEvent(dialog.context, 50907, "关闭确认弹框—以后再说");
        confirmDialog.dismiss();
        dialog.self.dismiss();
    }

    @Override
    public final void onClose() {
    }
}
