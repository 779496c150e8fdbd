/*
 * Handles the detail screen's back, install and uninstall clicks. Install first looks for a
 * plug-in file already on the device. For type 1, a native library in the download folder is
 * copied into the plug-in library path on a PlugInFileCopier thread. For type 3, a saved APK goes
 * to the system installer. Otherwise a type-14 download is queued, and its progress and completion
 * come back through PlugInDownloadCallback. Uninstall deletes the library and posts 1300 for type
 * 1, or asks the system to remove the package for type 3.
 */
package com.qd.smreader.plugin;

import android.content.Context;
import android.view.View;
import android.widget.ProgressBar;

import com.app.handyreader.R;
import com.qd.smreader.ApplicationInit;
import com.qd.smreader.common.view.TextView;
import com.qd.smreader.download.DownloadData;
import com.qd.smreader.util.AppUtils;
import com.qd.smreader.zone.ndaction.NdActionDispatcher;
import com.qd.smreaderlib.util.Logger;
import com.qd.smreaderlib.util.b.StoragePaths;

import java.io.File;

final class PlugInClickListener implements View.OnClickListener {
    final PlugInDetailActivity activity;

    PlugInClickListener(PlugInDetailActivity activity) {
        this.activity = activity;
    }

    public final void onClick(View v) {
        switch (v.getId()) {
        case R.id.common_back:
            activity.finish();
            break;
        case R.id.btn_install:
        // Tapping the progress bar also runs the install path.
        case R.id.pgb_installing:
            // 开始安装。
            activity.findViewById(R.id.btn_install).setVisibility(View.GONE);
            activity.findViewById(R.id.panel_pgb).setVisibility(View.VISIBLE);
            ((TextView) activity.findViewById(R.id.tv_installing)).setText("");
            switch (activity.plugInData.getType()) {
            case 1:
                // mapLibraryName adds the platform prefix and suffix; on Android a package name
                // foo becomes libfoo.so.
                String soName = System.mapLibraryName(activity.plugInData.getPackageName());
                File f = new File(StoragePaths.resolveFilePath("/download/" + soName, 20 * 1024 * 1024));
                if (f.exists() && f.isFile()) {
                    try {
                        new PlugInFileCopier(activity, f, soName).start();
                    } catch (Exception e) {
                        Logger.debug(e);
                    }
                    // Returns so no download is queued; the copier's 3100 message finishes the
                    // flow.
                    return;
                }
                // No local library: leave the inner switch and go on to the download below. Every
                // type other than 1 and 3 also ends up there.
                break;
            case 3:
                File dest = new File(PluginUtils.getListenPluginDownloadPath());
                if (dest.exists() && dest.isFile()) {
                    AppUtils.installApk(ApplicationInit.appContext, dest.getAbsolutePath());
                    // Returns early as well: the system installer takes over, and onResume
                    // refreshes the state when the user comes back.
                    return;
                }
            }
            ((TextView) activity.findViewById(R.id.tv_installing)).setText(R.string.plugin_installing);
            // 本地没有可用文件时，创建插件下载任务。
            DownloadData data = new DownloadData();
            data.setDownloadUrl(activity.plugInData.getDownloadUrl());
            data.setFilePath(activity.plugInData.getName());
            // Type 14 is the value that PlugInDownloadCallback and InstalledDownloadChecker filter
            // on.
            data.setType(14);
            NdActionDispatcher.startDownload(activity, data);
            break;
        case R.id.btn_uninstall:
            activity.findViewById(R.id.btn_uninstall).setVisibility(View.GONE);
            activity.findViewById(R.id.panel_pgb).setVisibility(View.VISIBLE);
            ((TextView) activity.findViewById(R.id.tv_installing)).setText(R.string.plugin_uninstalling);
            switch (activity.plugInData.getType()) {
            case 1:
                ((ProgressBar) activity.findViewById(R.id.pgb_installing)).setProgress(100);
                // Stored on the activity and also used here to build the library path.
                activity.soName = System.mapLibraryName(activity.plugInData.getPackageName());
                File f = new File(PluginUtils.libPath + activity.soName);
                if (f.exists()) {
                    // The bar drops back to 0 only when a file existed to delete.
                    f.delete();
                    ((ProgressBar) activity.findViewById(R.id.pgb_installing)).setProgress(0);
                }
                // Posted whether or not a file was deleted; refreshState redraws the buttons from
                // the installed check.
                activity.handler.sendEmptyMessage(1300);
                break;
            case 3:
                ((ProgressBar) activity.findViewById(R.id.pgb_installing)).setProgress(100);
                // No refresh is posted for type 3; the state is refreshed on the next onResume
                // after the system uninstall screen.
                AppUtils.uninstallPackage((Context) activity, activity.plugInData.getPackageName());
                break;
            }
            break;
        }
    }
}
