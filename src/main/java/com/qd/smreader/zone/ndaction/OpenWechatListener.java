/*
 * Handles the buttons of a SimpleDialog for Jump2OfficialAccountsNdAction. Cancel and close just
 * dismiss the dialog. Confirm records a statistics event, then launches the checked app's launcher
 * activity in a new task.
 */
package com.qd.smreader.zone.ndaction;

import android.app.Activity;
import android.content.ComponentName;
import android.content.Intent;
import android.view.View;

import com.app.handyreader.R;
import com.qd.smreader.StatisticsHelper;
import com.qd.smreader.common.ToastUtils;
import com.qd.smreader.common.widget.dialog.SimpleDialog;
import com.qd.smreader.util.AppUtils;

final class OpenWechatListener implements SimpleDialog.SimpleDialogListener {
    final SimpleDialog dialog;

    final Jump2OfficialAccountsNdAction owner;

    OpenWechatListener(Jump2OfficialAccountsNdAction jump2OfficialAccountsNdAccount, SimpleDialog simpleDialog) {
        owner = jump2OfficialAccountsNdAccount;
        dialog = simpleDialog;
    }

    @Override
    public final void onCancel() {
        dialog.dismiss();
    }

    @Override
    public final void onClose() {
        dialog.dismiss();
    }

    @Override
    public final void onConfirm(View view) {
        Activity activity = owner.getActivity();
        // Recorded before the install check, so every confirm tap is counted.
        StatisticsHelper.recordEvent(owner.getActivity(), 60023, "\u5173\u6ce8\u5fae\u4fe1-\u6253\u5f00\u5fae\u4fe1");
        // When the activity is gone or the package is not installed, a toast is shown and the
        // dialog stays open.
        if (activity == null || !AppUtils.isPackageInstalled(owner.getActivity(), "com.tencent.mm")) {
            ToastUtils.showRes(R.string.weixin_uninstall);
            return;
        }
        Intent intent = new Intent();
        // MAIN plus LAUNCHER with an explicit component opens the app at its entry activity;
        // NEW_TASK starts it in its own task.
        ComponentName weixinComponent = new ComponentName("com.tencent.mm", "com.tencent.mm.ui.LauncherUI");
        intent.setAction(Intent.ACTION_MAIN);
        intent.addCategory(Intent.CATEGORY_LAUNCHER);
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        intent.setComponent(weixinComponent);
        owner.getActivity().startActivity(intent);
        // Dismissed only after startActivity returns.
        dialog.dismiss();
    }
}
