/*
 * Downloads a font's preview image off the UI thread and reports success to a handler.
 * TypefaceItemRenderer starts it when no fresh cached preview exists and pairs it with a
 * PreviewImageHandler that shows the image.
 */
package com.qd.smreader.setting.color;

import android.os.Handler;
import android.text.TextUtils;

import com.qd.smreader.common.ResultMessage;
import com.qd.smreader.download.DownloadFactory;
import com.qd.smreader.download.DownloadManager;
import com.qd.smreader.util.AppUtils;

import java.io.File;

final class PreviewDownloadThread extends Thread {
    final TypefaceItemRenderer renderer;
    final File file;
    final TypefaceEntity fontEntity;
    final Handler handler;
    final String localPath;

    PreviewDownloadThread(TypefaceItemRenderer typefaceItemRenderer, TypefaceEntity typefaceEntity, String localPath, Handler handler, File file) {
        this.renderer = typefaceItemRenderer;
        this.fontEntity = typefaceEntity;
        this.localPath = localPath;
        this.handler = handler;
        this.file = file;
    }

    @Override // java.lang.Thread, java.lang.Runnable
    public final void run() {
        super.run();
        if (this.fontEntity == null || TextUtils.isEmpty(this.fontEntity.getFontUrl())) {
            return;
        }
        // Writing to a side file first means the cached path only holds a complete download; e.g.
        // .../Foo.png is fetched into .../Foo.png.tmp and renamed over it only when the result
        // code is 0.
        String tempPath = this.localPath + ".tmp";
        ResultMessage result = DownloadManager.getDownloader(DownloadFactory.HttpType.get).downloadFile(this.fontEntity.getFontUrl(), tempPath);
        if (result != null && result.getCode() == 0) {
            AppUtils.deleteFile(this.localPath);
            AppUtils.renameFile(tempPath, this.localPath);
            if (this.handler != null) {
                this.handler.sendEmptyMessage(0);
                return;
            }
            return;
        }
        // On a failed or null result, the passed-in file is deleted if it is a regular file, so it
        // is not shown again.
        if (this.file == null || !this.file.exists() || !this.file.isFile()) {
            return;
        }
        this.file.delete();
    }
}
