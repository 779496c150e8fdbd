/*
 * Update-now button of the prompt built by handleUpdateInfo. It either passes the SmartUpdate
 * response to handleResponse, installs a file, or opens the download panel; then, for non-null
 * info, it starts PushAppDownloadService with the update id, package URL and package name, and
 * records statistics event 50016.
 */
package com.qd.smreader.update;

import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;

import com.app.handyreader.R;
import com.nd.android.smartupdate.Response;
import com.qd.smreader.ApplicationInit;
import com.qd.smreader.StatisticsHelper;
import com.qd.smreader.common.PushAppDownloadService;
import com.qd.smreader.download.DownloadData;
import com.qd.smreader.util.AppUtils;

final class UpdateNowListener implements DialogInterface.OnClickListener {
    final UpdateChecker checker;
    final Response response;
    /**
     * handleUpdateInfo passes the download status into updateType and the extension-adjusted file
     * path into hint.
     */
    final int updateType;
    final String hint;
    final DownloadData data;
    final UpdateInfo info;

    UpdateNowListener(UpdateChecker checker, Response response, int updateType, String hint, DownloadData data,
                      UpdateInfo info) {
        this.checker = checker;
        this.response = response;
        this.updateType = updateType;
        this.hint = hint;
        this.data = data;
        this.info = info;
    }

    @Override
    public final void onClick(DialogInterface dialog, int which) {
        // The response path needs both a non-null response and the checkUpdateAssist setting;
        // without SmartUpdate, applyResponse left the response null, so the else branch runs.
        if (response != null
                && ApplicationInit.appContext.getSharedPreferences(
                "setting", Context.MODE_PRIVATE).getBoolean(
                "checkUpdateAssist", false)) {
            // 强制使用"升级助手"检测更新
            checker.handleResponse(response);
        } else {
            // Download status 2 installs the file at the stored path; any other status renames the
            // entry to the new-version label and opens the download panel.
            if (updateType == 2) {
                AppUtils.installApk((Context) checker.activity, hint);
            } else {
                data.setName(checker.activity.getString(R.string.new_version));
                checker.startDownloadPanel(data);
            }
        }
        if (info != null) {
            Context ctx = checker.activity;
            Intent intent = new Intent(ctx, PushAppDownloadService.class);
            intent.putExtra("key_id", info.getUpdateId());
            intent.putExtra("key_url", info.getPackageUrl());
            intent.putExtra("key_package",
                    info.getPackageName());
            checker.activity.startService(intent);
        }
        StatisticsHelper.recordEvent(checker.activity,
                50016, "版本更新—稍后升级");
    }
}
