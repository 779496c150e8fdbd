/*
 * Confirm handler for the update dialog: for push items whose type is not 0 it takes the
 * lastVersionUrl extra, checks that external storage is mounted, switches the app to offline mode
 * and dispatches that URL as an ndaction, then closes the dialog and activity. Type 0 items and
 * blank URLs just close.
 */
package com.qd.smreader.common;

import android.content.DialogInterface;
import android.widget.Toast;

import com.app.handyreader.R;
import com.qd.smreader.ApplicationInit;
import com.qd.smreader.common.view.SafeToast;
import com.qd.smreader.zone.PushUpdateChecker;
import com.qd.smreader.zone.ndaction.NdActionDispatcher;
import com.qd.smreaderlib.util.b.StoragePaths;

/**
 * <p>
 * 标题: UpdateConfirmListener
 * </p>
 * <p>
 * 功能: 升级时的点击更新时间处理
 * </p>
 * 
 * 
 */
final class UpdateConfirmListener implements DialogInterface.OnClickListener {
    final ZineDialogActivity dialogActivity;

    UpdateConfirmListener(ZineDialogActivity activity) {
        dialogActivity = activity;
    }

    @Override
    public final void onClick(final DialogInterface dialog, final int which) {

        if (PushUpdateChecker.pushItems.get(0).getType() != 0) {
            String ndActionProtocol = dialogActivity.getIntent().getExtras().getString("lastVersionUrl");
            if (ndActionProtocol != null) {
                ndActionProtocol = ndActionProtocol.trim();
            }
            // The URL is trimmed first, so one made only of spaces counts as blank and nothing is
            // dispatched.
            if ((ndActionProtocol != null) && (!ndActionProtocol.equals(""))) {
                // sd卡不可用时提示后返回
                if (!StoragePaths.isExternalMounted()) {
                    // Setting mShowing to false by reflection is what keeps the dialog open here,
                    // while the early return skips dismiss() and finish().
                    try {
                        java.lang.reflect.Field field = dialog.getClass().getSuperclass()
                                .getDeclaredField("mShowing");
                        field.setAccessible(true);
                        field.set(dialog, false);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    SafeToast.makeToast(dialogActivity, dialogActivity.getString(R.string.common_cardIsNotExist),
                            Toast.LENGTH_LONG).show();
                    return;
                }
                try {
                    // Restores mShowing to true, in case an earlier tap cleared it, so dismiss()
                    // below closes the dialog.
                    java.lang.reflect.Field field = dialog.getClass().getSuperclass().getDeclaredField("mShowing");
                    field.setAccessible(true);
                    field.set(dialog, true);
                } catch (Exception e) {
                    e.printStackTrace();
                }
                // offlineMode is set before dispatching so the dispatched action runs with it
                // already on.
                ApplicationInit.offlineMode = true;
                NdActionDispatcher.create(dialogActivity).dispatchUrl(ndActionProtocol, false);
            }
        }
        dialog.dismiss();
        dialogActivity.finish();
    }
}
