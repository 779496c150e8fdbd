/*
 * Config callback for an update check that always reports back. Version code 0 with a download URL
 * and version name runs the check. Code 0 without a download URL shows the already-latest label
 * with the current version name. A non-zero code shows the update-failed label. Code 0 with a URL
 * but no version name shows nothing.
 */
package com.qd.smreader.update;

import android.text.TextUtils;

import com.app.handyreader.R;
import com.qd.smreader.ApplicationInit;
import com.qd.smreader.common.data.AppGlobalDataManager;

final class UpdateResultListener implements com.qd.smreader.common.data.AppGlobalDataManager.ConfigCallback {
    final boolean silent;
    final boolean showDialog;

    UpdateResultListener(UpdateChecker uc) {
        this.owner = uc;
        this.silent = false;
        this.showDialog = true;
    }

    @Override // com.qd.smreader.common.data.AppGlobalDataManager.ConfigCallback
    public final void onResult(UpdateInfo updateInfo) {
        if (updateInfo.getVersionCode() == 0) {
            if (!TextUtils.isEmpty(updateInfo.getDownloadUrl())) {
                if (!TextUtils.isEmpty(updateInfo.getVersion())) {
                    owner.runUpdateCheck(silent, showDialog, updateInfo);
                }
            } else {
                owner.showCheckResult(updateInfo, new String[]{ApplicationInit.appContext.getString(R.string.softUpdate_label_alreadyLast), AppGlobalDataManager.getInstance().getVersionName()});
            }
        } else {
            owner.showCheckResult(updateInfo, new String[]{ApplicationInit.appContext.getString(R.string.softUpdate_label_UpdateFail)});
        }
    }

    final UpdateChecker owner;
}
