/*
 * Fetches update info in the background and reacts on the UI thread. doInBackground stores the
 * installed version and the server answer in SoftUpdateChecker's static fields and returns null.
 * onPostExecute reads those fields and hides the waiting UI. It then shows a failure or up-to-date
 * toast or starts the package download. Finally it resets all four fields.
 */
package com.qd.smreader.util;

import android.app.Activity;
import android.content.Intent;
import android.os.AsyncTask;
import android.text.TextUtils;

import com.app.handyreader.R;
import com.qd.smreader.ApplicationInit;
import com.qd.smreader.BaseActivity;
import com.qd.smreader.common.ReZineDialogActivity;
import com.qd.smreader.common.ToastUtils;
import com.qd.smreader.common.data.AppGlobalDataManager;
import com.qd.smreader.download.DownloadManager;
import com.qd.smreader.util.file.FileUtil;
import com.qd.smreader.zone.ndaction.NdAction;
import com.qd.smreaderlib.util.Logger;

final class UpdateCheckTask extends AsyncTask {
    final Activity activity;

    final boolean useDialog;

    UpdateCheckTask(Activity activity) {
        this.activity = activity;
        this.useDialog = false;
    }

    @Override
    protected final Object doInBackground(Object[] params) {
        return checkUpdateInBackground();
    }

    @Override
    protected final void onPostExecute(Object result) {
        if (activity != null && activity instanceof BaseActivity) { // 取消等待提示信息
            BaseActivity baseActivity = (BaseActivity) activity;
            baseActivity.hideWaiting();
        }

        // No usable answer in any of these cases: the fetch threw before updateCheckDone was
        // cleared, nothing was stored, or the status was not 0; this early return skips the reset
        // at the end.
        if (SoftUpdateChecker.updateCheckDone || SoftUpdateChecker.updateInfo == null
                || SoftUpdateChecker.updateInfo.resultCode == 1) {
            ToastUtils.showLong(activity.getResources().getString(R.string.softUpdate_label_UpdateFail));
            return;
        }

        SoftUpdateChecker.lastVersionUrl = SoftUpdateChecker.updateInfo.downloadUrl;
        if (TextUtils.isEmpty(SoftUpdateChecker.lastVersionUrl)) {
            ToastUtils.showLong(activity.getResources().getString(R.string.softUpdate_label_alreadyLast,
                    AppGlobalDataManager.getInstance().getVersionName()));
        } else if (useDialog) {
            Intent intent = new Intent(activity, ReZineDialogActivity.class);
            intent.putExtra("dialogContent", activity.getResources().getString(R.string.softUpdate_label_askForUpdate));
            intent.putExtra("lastVersionUrl", SoftUpdateChecker.lastVersionUrl);
            activity.startActivity(intent);
        } else {
            // In offline mode a toast with the current version is shown before the download
            // starts.
            if (ApplicationInit.offlineMode) {
                ToastUtils.showLong(activity.getResources().getString(R.string.magazine_download_label,
                        SoftUpdateChecker.currentVersion));
            }
            final NdAction.Entity NdActionObj = new NdAction.Entity(null);
            NdActionObj.setName("autoupgrade");
            NdActionObj.putParam("software_name", FileUtil.substringAfter(SoftUpdateChecker.lastVersionUrl, ""));
            NdActionObj.putParam("software_url", SoftUpdateChecker.lastVersionUrl);
            DownloadManager.startDownload(activity, NdActionObj, true);
        }
        // The reset lets the next check start clean, with updateCheckDone back to true.
        SoftUpdateChecker.updateInfo = null;
        SoftUpdateChecker.lastVersionUrl = null;
        SoftUpdateChecker.currentVersion = null;
        SoftUpdateChecker.updateCheckDone = true;
    }

    private Integer checkUpdateInBackground() {
        try {
            SoftUpdateChecker.currentVersion = activity.getPackageManager().getPackageInfo(activity.getPackageName(),
                    0).versionName;
            SoftUpdateChecker.updateInfo = SoftUpdateChecker.fetchUpdateInfo(activity, SoftUpdateChecker.currentVersion);
            // Cleared only after fetchUpdateInfo returns, so an exception leaves it unchanged and
            // onPostExecute shows the failure toast.
            SoftUpdateChecker.updateCheckDone = false;
        } catch (Exception e) {
            Logger.error(e);
        }
        return null;
    }
}
