package com.qd.smreader.zone.ndaction;

import android.app.Activity;
import android.text.TextUtils;
import android.view.View;

import com.qd.netprotocol.NdSignNewData;
import com.qd.smreader.common.data.DataPullover;
import com.qd.smreader.common.data.PullListener;
import com.qd.smreader.common.widget.dialog.SimpleDialog;

/**
 * The new sign-in page's data: when the server asks for it (isshowsign 1) a dialog with its caption
 * and rules, whose confirm runs the sign action.
 */
final class SignNewDataCallback implements PullListener {
    final SignNewNdAction action;

    SignNewDataCallback(SignNewNdAction action) {
        this.action = action;
    }

    @Override
    public final void onPulled(int requestType, Object result, DataPullover.RequestOptions options) {
        final NdSignNewData data = (NdSignNewData) result;
        final Activity activity = action.getActivity();
        if (data == null || data.isshowsign != 1 || activity == null || activity.isFinishing()) {
            return;
        }
        final SimpleDialog dialog = new SimpleDialog(activity);
        dialog.setTitleText(data.caption).setMessageText(data.ruletext)
                .setListener(new SimpleDialog.SimpleDialogListener() {
                    @Override
                    public void onConfirm(View view) {
                        dialog.dismiss();
                        if (!TextUtils.isEmpty(data.signactionurl)) {
                            NdActionDispatcher.create(activity).dispatchUrl(data.signactionurl, false);
                        }
                    }

                    @Override
                    public void onCancel() {
                    }

                    @Override
                    public void onClose() {
                    }
                });
        dialog.show();
    }

    @Override
    public final void onError(int requestType, int errorCode, DataPullover.RequestOptions options) {
    }
}
