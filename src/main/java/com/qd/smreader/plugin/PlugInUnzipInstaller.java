/*
 * Installs a downloaded zip plug-in on a worker thread. It reads the first entry name the zip
 * reports. If that name is a plain relative path, it extracts the archive and copies that entry
 * from the zip's folder into the plug-in library folder. The waiting indicator is wrapped in 1100
 * and 1200, and the result goes to the handler as message 1000 with a ResultMessage. Any early
 * exit or thrown exception carries code -90.
 */
package com.qd.smreader.plugin;

import com.qd.smreader.browser.compressfile.ZipCompressFile;
import com.qd.smreader.common.ResultMessage;
import com.qd.smreader.download.DownloadData;
import com.qd.smreader.util.file.FileUtil;
import com.qd.smreaderlib.util.Logger;

import java.io.File;

final class PlugInUnzipInstaller extends Thread {
    PlugInUnzipInstaller(PlugInDetailActivity activity, DownloadData data) {
        super();
        this.activity = activity;
        this.downloadData = data;
    }

    final PlugInDetailActivity activity;
    final DownloadData downloadData;

    @Override
    public void run() {
        try {
            activity.handler.sendEmptyMessage(1100);
            // 解压。
            ResultMessage msg = new ResultMessage(-90);
            if (downloadData != null) {
                File f = new File(downloadData.getFilePath());
                if (f.exists() && f.isFile()) {
                    ZipCompressFile zf = new ZipCompressFile(downloadData.getFilePath());
                    // The zip's folder with a trailing separator: /sd/download/x.zip gives
                    // /sd/download/.
                    String activityPath = downloadData.getFilePath().substring(0, downloadData.getFilePath().lastIndexOf(File.separator)) + File.separator;
                    String unZipInfo = zf.getImageEntries().get(0);
                    // Closed before extraction so unzipFirst opens the archive on its own.
                    zf.close();
                    Logger.debug("unZipInfo: " + activityPath + unZipInfo);
                    // Absolute names, names with a colon and names with a .. segment are refused,
                    // so the copy source and target stay inside their folders.
                    if (isRelativeEntryName(unZipInfo)) {
                        msg = ZipCompressFile.unzipFirst(downloadData.getFilePath(), null, null);
                        if (msg.getCode() == 0) {
                            // Copies only when extraction reports code 0; any other code is passed
                            // on as it is.
                            FileUtil.copyFiles(activityPath + unZipInfo, PluginUtils.libPath + unZipInfo);
                        }
                    }
                }
            }
            activity.handler.sendEmptyMessage(1200);

            activity.handler.sendMessage(activity.handler.obtainMessage(1000, msg));
        } catch (Exception ex) {
            // Any exception still hides the waiting indicator and reports -90, so the screen
            // leaves the waiting state.
            Logger.error(ex);
            activity.handler.sendEmptyMessage(1200);
            activity.handler.sendMessage(activity.handler.obtainMessage(1000, new ResultMessage(-90)));
        }
    }

    private static boolean isRelativeEntryName(String name) {
        // Refuses null, empty, names that start with / or \, and any name that contains a colon.
        if (name == null || name.length() == 0 || name.startsWith("/") || name.startsWith("\\") || name.indexOf(':') >= 0) {
            return false;
        }
        // Splits on both slash kinds: a/../b gives a, .. and b and is refused, while a/b.so
        // passes.
        for (String part : name.split("[/\\\\]")) {
            if ("..".equals(part)) {
                return false;
            }
        }
        return true;
    }
}
