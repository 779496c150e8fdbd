/*
 * Applies server-start results on the thread whose looper it was created on. Code 7070 carries the
 * server URL and switches the status to success with that text; 7080 carries a failure string for
 * the status view and also shows a short toast. Any other code is ignored.
 */
package com.qd.miniserver;

import android.os.Handler;
import android.os.Message;

import com.app.handyreader.R;
import com.qd.smreader.common.ToastUtils;

final class UiHandler extends Handler {

    final FileTransferActivity activity;

    UiHandler(FileTransferActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void handleMessage(Message msg) {

        super.handleMessage(msg);

        switch (msg.what) {

            case 7070:
                // OK
                Object url = msg.obj;
                if (url != null && url instanceof String) {
                    activity.showStatus(true, (String) url);
                }
                break;

            case 7080:
                // 失败
                Object error = msg.obj;
                if (error != null && error instanceof String) {
                    activity.showStatus(false, (String) error);
                }
                ToastUtils.showShort(activity.getString(R.string.wifi_service_fail));
                break;

            default:
                break;
        }
    }
}
