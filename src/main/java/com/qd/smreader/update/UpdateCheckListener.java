/*
 * Config callback that calls UpdateChecker.runUpdateCheck, not silent and with a dialog, only when
 * the result has version code 0 and both a download URL and a version name; any other result is
 * dropped without feedback.
 */
package com.qd.smreader.update;

import android.text.TextUtils;

final class UpdateCheckListener implements com.qd.smreader.common.data.AppGlobalDataManager.ConfigCallback {
    final boolean silent;
    final boolean showDialog;

    UpdateCheckListener(UpdateChecker uc) {
        this.owner = uc;
        this.silent = false;
        this.showDialog = true;
    }

    @Override // com.qd.smreader.common.data.AppGlobalDataManager.ConfigCallback
    public final void onResult(UpdateInfo updateInfo) {
        if (updateInfo.getVersionCode() == 0 && !TextUtils.isEmpty(updateInfo.getDownloadUrl()) && !TextUtils.isEmpty(updateInfo.getVersion())) {
            owner.runUpdateCheck(silent, showDialog, updateInfo);
        }
    }

    final UpdateChecker owner;
}
