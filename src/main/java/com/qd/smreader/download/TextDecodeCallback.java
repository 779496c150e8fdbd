/*
 * Sits between the byte download and a text consumer, turning the downloaded ByteArrayHolder into
 * a String in the configured charset and passing it on, while failures are forwarded unchanged.
 */
package com.qd.smreader.download;

import android.text.TextUtils;

import com.nd.util.io.ByteArrayHolder;
import com.qd.smreaderlib.util.Logger;

final class TextDecodeCallback extends DownloadFactory.Callback {

    final OkHttpDownloader downloader;
    final String charset;
    final DownloadFactory.Callback callback;

    TextDecodeCallback(OkHttpDownloader downloader, String charset, DownloadFactory.Callback callback) {
        this.downloader = downloader;
        this.charset = charset;
        this.callback = callback;
    }

    @Override
    public final void onSuccess(Object data, String url) {

        ByteArrayHolder baos = (ByteArrayHolder) data;

        String text = null;

        byte[] content = baos.getBytes();

        if (content != null) {
            try {
                // An empty or null charset falls back to UTF-8, so charset "" decodes as UTF-8. An
                // unsupported charset name is logged and text stays null.
                text = new String(content, TextUtils.isEmpty(charset) ? "UTF-8" : charset);
            } catch (Exception e) {
                Logger.error(e);
            }
        }

        // Success is forwarded even when content was null or decoding failed, and in those cases
        // text is null.
        if (callback != null) {
            callback.onSuccess(text, url);
        }
    }

    @Override
    public final void onFailure(Exception e) {
        if (callback != null) {
            callback.onFailure(e);
        }
    }
}
