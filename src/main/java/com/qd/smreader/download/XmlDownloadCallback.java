/*
 * Turns downloaded bytes into a DOM Document for OkHttpDownloader.downloadXmlAsync. The body is
 * parsed with RequestBuilder.parseDocument, and either the Document or a failure is passed to the
 * wrapped callback.
 */
package com.qd.smreader.download;

import java.io.BufferedInputStream;
import java.io.ByteArrayInputStream;

import org.w3c.dom.Document;

import com.nd.util.io.ByteArrayHolder;
import com.qd.smreaderlib.util.Logger;

final class XmlDownloadCallback extends DownloadFactory.Callback {

    final OkHttpDownloader downloader;
    final DownloadFactory.Callback callback;

    XmlDownloadCallback(OkHttpDownloader downloader, DownloadFactory.Callback callback) {
        this.downloader = downloader;
        this.callback = callback;
    }

    @Override
    public final void onSuccess(Object data, String url) {

        ByteArrayHolder baos = (ByteArrayHolder) data;

        byte[] content = baos.getBytes();

        if (content != null) {
            // The byte array is wrapped in a buffered in-memory stream because parseDocument takes
            // an input stream.
            BufferedInputStream in = new BufferedInputStream(new ByteArrayInputStream(content));
            Document document = null;
            // Any Throwable from parsing is logged instead of thrown, so both a parse error and a
            // null Document end in the same failure below.
            try {
                document = DownloadFactory.RequestBuilder.parseDocument(in);
            } catch (Throwable e) {
                Logger.error(e);
            }
            // A missing Document is reported as a new Exception, and the return keeps the success
            // call from running.
            if (document == null) {
                callback.onFailure(new Exception("not well-formed XML"));
                return;
            }

            callback.onSuccess(document, url);
        }
    }

    @Override
    public final void onFailure(Exception e) {

        // Download errors pass straight through, and callback must not be null because it is used
        // here and in onSuccess without a check.
        callback.onFailure(e);
    }
}
