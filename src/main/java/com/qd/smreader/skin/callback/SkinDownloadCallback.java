/*
 * Callbacks for the start, success, already-present file and failure of a skin download.
 */
package com.qd.smreader.skin.callback;

/**
 * 下载皮肤的回调
 */
public interface SkinDownloadCallback {
    void downloadStart();

    void downloadSuccess(String path);
    
    void downloadAlready(String path);

    void downloadFailed();
}
