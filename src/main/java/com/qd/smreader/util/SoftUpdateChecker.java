/*
 * Queries the update server for the installed version and reports whether a newer package exists.
 * checkUpdate runs the request on the calling thread and, when the server returns status 0 with a
 * file URL, opens ZineDialogActivity for a result. startUpdateCheck shows the waiting UI and hands
 * off to UpdateCheckTask. That task shares its results through the static fields below.
 */
package com.qd.smreader.util;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;

import com.app.handyreader.R;
import com.qd.smreader.BaseActivity;
import com.qd.smreader.common.UrlUtils;
import com.qd.smreader.common.ZineDialogActivity;
import com.qd.smreader.download.DownloadFactory;
import com.qd.smreader.download.DownloadManager;
import com.qd.smreader.support.AppConfig;
import com.qd.smreader.update.UpdateChecker;
import com.qd.smreaderlib.util.Logger;
import com.qd.smreaderlib.util.StringUtil;
import com.qd.smreaderlib.util.XmlUtils;

import java.io.IOException;
import java.net.SocketTimeoutException;

import org.w3c.dom.Document;
import org.w3c.dom.Element;

public final class SoftUpdateChecker {

    /**
     * Written by UpdateCheckTask in the background and cleared at the end of its onPostExecute.
     */
    static UpdateInfo updateInfo = null;

    static String lastVersionUrl = null;

    static String currentVersion = null;

    /**
     * True means no fresh result is ready; UpdateCheckTask sets it false only after a fetch
     * returns, and back to true when it finishes.
     */
    static boolean updateCheckDone = true;

    public static void checkUpdate(Activity activity) {
        UpdateInfo info;
        try {
            // The outer Throwable catch also swallows Errors, so checkUpdate never throws;
            // failures return after logging, except Errors, which are not logged.
            try {
                info = fetchUpdateInfo(activity, activity.getPackageManager().getPackageInfo(
                        activity.getPackageName(), 0).versionName);
            } catch (SocketTimeoutException e) {
                Logger.error(e);
                return;
            } catch (IOException e) {
                Logger.error(e);
                return;
            } catch (Exception e) {
                Logger.error(e);
                return;
            }
        } catch (Throwable e) {
            // 其它错误直接忽略
            return;
        }
        // resultCode 1 covers no document, a missing status and a non-zero status.
        if (info.resultCode != 1) {
            final String downloadUrl = info.downloadUrl;
            if (!TextUtils.isEmpty(downloadUrl)) {
                Intent intent = new Intent(activity, ZineDialogActivity.class);
                intent.putExtra("dialogContent",
                        activity.getResources().getString(R.string.softUpdate_label_askForUpdate));
                intent.putExtra("lastVersionUrl", downloadUrl);
                // Request code 1 is what the launching activity receives in onActivityResult.
                activity.startActivityForResult(intent, 1);
            }
        }

    }

    /**
     * 显示等待提示并在后台检查更新
     */
    public static void startUpdateCheck(Activity activity) {
        if (activity != null && activity instanceof BaseActivity) {
            ((BaseActivity) activity).showWaiting(false, 0);
        }
        // The task ignores its parameters, so an empty array is passed.
        new UpdateCheckTask(activity).execute(new Void[0]);
    }

    static UpdateInfo fetchUpdateInfo(Context context, String version) throws IOException {

        int resultCode = 1;
        String downloadUrl = null;

        // When AppConfig is loaded, its test version replaces the installed one in the request.
        if (AppConfig.getInstance().isLoaded()) {
            version = AppConfig.getInstance().getVersionForUpdateTest();
        }

        try {
            String url = UpdateChecker.buildRequestUrl(context, version);

            // 为地址加上默认的参数
            url = UrlUtils.appendDefaultParams(url);

            final Document dom = DownloadManager.getDownloader(DownloadFactory.HttpType.get).downloadXml(url);
            if (dom == null) {
                return new UpdateInfo(resultCode, downloadUrl);
            }

            Element root = dom.getDocumentElement();
            final String statusCode = XmlUtils.getChildText(root, "status/code");
            if (StringUtil.isEmpty(statusCode)) {
                return new UpdateInfo(resultCode, downloadUrl);
            }

            if (statusCode.equals("0")) {
                resultCode = 0;
                // The path is relative to the root element; an empty URL here is treated by
                // callers as no update.
                downloadUrl = XmlUtils.getChildText(root, "data/returndata/filelist/file");
            }
            return new UpdateInfo(resultCode, downloadUrl);
        } catch (Exception e) {
            // Every failure, including URL building and XML reading, becomes a bare IOException
            // without the cause.
            throw new IOException();
        }
    }

}
