package com.nd.android.smartupdate;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

/**
 * Stand-in for the smart update SDK's install listener (the SDK is not served): once the package
 * is added, the update is over and the receiver unregisters itself.
 */
final class TaskWaitListener extends BroadcastReceiver {

    private final String packageName;

    TaskWaitListener(Context context, String packageName, String label, Object extra, IUpdateCallback callback) {
        this.packageName = packageName;
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        String added = intent.getData() == null ? null : intent.getData().getSchemeSpecificPart();
        if (packageName != null && packageName.equals(added)) {
            TaskCancelListener.runningMode = -1;
            context.unregisterReceiver(this);
            BookshelfAdapterBase.installReceiver = null;
        }
    }
}
