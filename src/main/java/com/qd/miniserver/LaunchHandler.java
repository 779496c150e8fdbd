package com.qd.miniserver;

import android.content.Intent;
import android.os.Handler;
import android.os.Message;

import com.app.handyreader.R;
import com.qd.smreader.BaseActivity;
import com.qd.smreader.common.ToastUtils;

/**
 * Once the server is prepared, opens the transfer screen (with the launcher's params, for its
 * request code); without Wi-Fi it says so.
 */
final class LaunchHandler extends Handler {
    private final ServerLauncher launcher;

    LaunchHandler(ServerLauncher launcher) {
        this.launcher = launcher;
    }

    @Override
    public void handleMessage(Message msg) {
        if (launcher.activity instanceof BaseActivity) {
            ((BaseActivity) launcher.activity).hideWaiting();
        }
        if (!launcher.waiting) {
            ToastUtils.showShort(launcher.activity.getString(R.string.wifi_service_off));
            return;
        }
        Intent intent = new Intent(launcher.activity, FileTransferActivity.class);
        if (launcher.params != null) {
            intent.putExtras(launcher.params);
        }
        launcher.activity.startActivityForResult(intent, launcher.requestCode);
    }
}
