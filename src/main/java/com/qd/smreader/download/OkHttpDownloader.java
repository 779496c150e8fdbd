/*
 * Downloads over HTTP using requests from HttpClient.newRequest that carry getHeaders, in two
 * styles. Asynchronous methods build a request through DownloadFactory.buildCall and hand the
 * outcome to a listener. Synchronous wrappers pass a callback that writes into a local
 * ResultMessage or holder, call checkResult on it, and return what was collected. Text and XML are
 * layered on downloadBytesAsync by wrapping the final callback in TextDecodeCallback or
 * XmlDownloadCallback, and failures set code -9 together with the URL and exception.
 */
package com.qd.smreader.download;

import android.content.Context;
import android.text.TextUtils;

import com.nd.util.io.ByteArrayHolder;
import com.qd.http.okhttp.HttpClient;
import com.qd.http.okhttp.builder.HttpRequestBuilder;
import com.qd.http.okhttp.request.RequestCall;
import com.qd.smreader.common.ActivityStack;
import com.qd.smreader.common.ResultMessage;
import com.qd.smreader.util.AppUtils;
import com.qd.smreaderlib.util.Logger;
import com.qd.smreaderlib.util.b.StoragePaths;

import java.io.BufferedInputStream;
import java.io.ByteArrayInputStream;
import java.io.File;
import java.io.InputStream;

import org.w3c.dom.Document;

public final class OkHttpDownloader extends DownloadFactory.RequestBuilder{

    private Context context;


    protected OkHttpDownloader(Context ctx) {
        this.context = ctx;
    }

    @Override
    public final ResultMessage downloadFile(String url, String filepath) {
        // Overwrite is off, and -1 fills the retry slot.
        return downloadFile(url, filepath, false,-1);
    }

    @Override
    public final ResultMessage downloadFile(String url, String filepath, boolean isOverWrite, int retry) {
        return downloadFileWithListener(url, filepath, isOverWrite, null);
    }




    public final ResultMessage downloadFileWithListener(String url, String filepath, boolean isOverWrite, DownloadFactory.ProgressListener l) {

        // -90 is the starting code, and FileDownloadCallback replaces it with the listener's
        // status (0) and URL, or with -9, the URL and the exception.
        ResultMessage result = new ResultMessage(-90);

        resetRequest();

        // The caller's listener l travels inside FileDownloadCallback together with the shared
        // result and the URL.
        downloadFileAsync(url, filepath, isOverWrite, new FileDownloadCallback(this, l, result, url), -1);
        checkResult(result);


        resetRequest();

        return result;
    }


    @Override
    public final void downloadFileAsync(String url, String filepath, DownloadFactory.Callback<Integer> callback) {
        downloadFileAsync(url, filepath, false, callback, -1);
    }


    @Override
    public final void downloadFileAsync(String url, String filePath, boolean isOverWrite, DownloadFactory.Callback<Integer> callback, int timeout) {

        StringBuilder targetUrl = new StringBuilder();

        // isEmpty covers both null and "", so either one throws NullPointerException before any
        // file or request work.
        if (TextUtils.isEmpty(url)) {
            throw new NullPointerException("URL is null");
        }

        // The caller's path is URL-decoded and then resolved by StoragePaths with a size argument
        // of 20 * 1024 * 1024, and the resolved path is the one that gets written.
        String decodeFilepath = AppUtils.urlDecodeCustom(filePath);
        String filepath = StoragePaths.resolveFilePath(decodeFilepath, 20 * 1024 * 1024);


        File file = new File(filepath);
        // Missing parent folders are created so the listener can write the file, while mkdirs
        // leaves existing folders alone.
        if (!file.exists()) {
            File dir = file.getParentFile();
            dir.mkdirs();
        }

        Logger.info("url: " + url);
        // Logs the caller's path, not the resolved one used for writing.
        Logger.info("FilePath: " + filePath);
        Logger.info("isOverWrite " + isOverWrite);
        UrlQueryParser.warnIfBookIdMissing(url);

        // The request is attached to the bottom activity of ActivityStack and wrapped by
        // DownloadFactory.buildCall with the current progress listener.
        RequestCall okRequest = DownloadFactory.buildCall(HttpClient.newRequest().headers(getHeaders()).url(url).attach(ActivityStack.getInstance().getBottomActivity()), getProgressListener()).build();

        // FileDownloadListener writes to the resolved path and reports status 0 with this URL, or
        // the exception.
        okRequest.execute(new FileDownloadListener(this,filepath, callback, url));
    }


    @Override
    public final byte[] downloadBytes(String url) {
        return downloadBytesWithListener(url, null);
    }


    /**
     * BytesDownloadCallback copies the body into baos and sets code 0. On failure baos stays
     * untouched while result gets -9, the URL and the exception, yet only the bytes are returned,
     * so callers see a failure only through what baos.getBytes gives.
     */
    public final byte[] downloadBytesWithListener(String url, DownloadFactory.ProgressListener l) {

        final ByteArrayHolder baos = new ByteArrayHolder();

        ResultMessage result = new ResultMessage(-90);


        downloadBytesAsync(url, new BytesDownloadCallback(this, l, baos, result, url));
        checkResult(result);

        return baos.getBytes();
    }

    @Override
    public final void downloadBytesAsync(String urlStr, DownloadFactory.Callback<ByteArrayHolder> callback) {

        if (urlStr == null || TextUtils.isEmpty(urlStr)) {
            throw new NullPointerException("URL is null");
        }

        Logger.info("url: " + urlStr);

        UrlQueryParser.warnIfBookIdMissing(urlStr);

        RequestCall okRequest = DownloadFactory.buildCall(HttpClient.newRequest().headers(getHeaders()).url(urlStr).attach(ActivityStack.getInstance().getBottomActivity()), getProgressListener()).build();

        okRequest.execute(new BytesDownloadListener(this, callback, urlStr));
    }

    @Override
    public final String downloadText(String url) {

        StringBuilder builder = new StringBuilder();
        ResultMessage result = new ResultMessage(-90);
        // The bytes go to TextDecodeCallback, which decodes them as UTF-8 and hands the string to
        // TextDownloadCallback. That callback appends the string to builder and sets code 0, or on
        // failure sets -9 with URL and exception and leaves builder empty.
        TextDownloadCallback textCallback = new TextDownloadCallback(this, builder, result, url);
        TextDecodeCallback decodeCallback = new TextDecodeCallback(this, "UTF-8", textCallback);
        downloadBytesAsync(url, decodeCallback);
        checkResult(result);

        return builder.toString();
    }

    @Override
    public final InputStream openStream(String url) {
        return openBytesStream(url);
    }

    /**
     * The whole body is read into memory first, and the method returns null when the byte download
     * gives null, otherwise a buffered stream over the array.
     */
    private InputStream openBytesStream(String url) {

        byte[] data = downloadBytesWithListener(url, null);

        if (data != null) {
            return new BufferedInputStream(new ByteArrayInputStream(data));
        }

        return null;
    }

    @Override
    public final Document downloadXml(String url) {

        // Parsing starts only after the full body has been fetched through openBytesStream.
        InputStream is = openBytesStream(url);
        return parseDocument(is);
    }

    @Override
    public final void downloadXmlAsync(String url, DownloadFactory.Callback<Document> callback) {

        // XmlDownloadCallback parses the bytes and forwards either a Document or a failure to
        // callback.
        XmlDownloadCallback xmlCallback = new XmlDownloadCallback(this, callback);

        downloadBytesAsync(url, xmlCallback);
    }
}
