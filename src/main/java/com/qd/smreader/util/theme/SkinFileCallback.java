package com.qd.smreader.util.theme;

import com.qd.http.okhttp.callback.FileCallback;
import com.qd.smreader.skin.callback.SkinDownloadCallback;

import java.io.File;

import okhttp3.Call;

/**
 * Saves a downloaded skin at its temporary path, then renames it to the same name with the .skin
 * extension and reports that file to the download callback.
 */
final class SkinFileCallback extends FileCallback {

    private final String tempPath;
    private final SkinDownloadCallback callback;

    SkinFileCallback(String tempPath, SkinDownloadCallback callback) {
        super(tempPath);
        this.tempPath = tempPath;
        this.callback = callback;
    }

    @Override
    public void onResponse(Object response, int id) {
        File skin = new File(tempPath.substring(0, tempPath.lastIndexOf(".")) + ".skin");
        File downloaded = (File) response;
        if (!downloaded.equals(skin) && !downloaded.renameTo(skin)) {
            callback.downloadFailed();
            return;
        }
        callback.downloadSuccess(skin.getAbsolutePath());
    }

    @Override
    public void onError(Call call, Exception e, int id) {
        callback.downloadFailed();
    }
}
