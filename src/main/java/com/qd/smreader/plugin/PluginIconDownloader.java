/*
 * Fetches a plugin's poster image over HTTP GET on its own thread and saves it to savePath. When
 * the result code is 0, it sends an empty message (what 0) to the handler, which then shows the
 * saved file on the handler's thread. A null result or any other code deletes the file, so a
 * partial download is never kept as a cached icon.
 */
package com.qd.smreader.plugin;

import android.os.Handler;
import android.text.TextUtils;

import com.qd.netprotocol.NdPlugInData;
import com.qd.smreader.common.ResultMessage;
import com.qd.smreader.download.DownloadFactory;
import com.qd.smreader.download.DownloadManager;

import java.io.File;

final class PluginIconDownloader extends Thread {
    
    final NdPlugInData.PlugInData plugInData;
    final String savePath;
    final Handler handler;
    final File file;
    
    PluginIconDownloader(final NdPlugInData.PlugInData data, final String savePath, final Handler handler, final File file) {
        super();
        this.plugInData = data;
        this.savePath = savePath;
        this.handler = handler;
        this.file = file;
    }

    @Override
    public final void run() {
        super.run();
        // No data or an empty poster URL ends the thread without touching the file or the handler.
        if (plugInData != null && !TextUtils.isEmpty(plugInData.getPosterUrl())) {
            ResultMessage result = DownloadManager.create(DownloadFactory.HttpType.get).downloadFile(plugInData.getPosterUrl(), savePath);
            if (result != null && result.getCode() == 0) {
                if (handler != null) {
                    handler.sendEmptyMessage(0);
                }
            } else {
                if (file != null && file.exists() && file.isFile()) {
                    file.delete();
                }
            }
        }
    }
}
