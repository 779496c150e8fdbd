/*
 * Download front end whose synchronous methods each start the matching asynchronous request with a
 * Timed callback, call checkResult on the ResultMessage that callback fills, and return the code,
 * bytes or text collected. Both request builders pass through DownloadFactory.buildCall with the
 * progress listener and are attached to the bottom activity of ActivityStack. Text and XML reuse
 * downloadBytesAsync and wrap the final callback in a decoding or parsing callback. Unlike
 * OkHttpDownloader, a failure leaves only code -9 in the result, with no URL or exception.
 */
package com.qd.smreader.download;

import android.content.Context;
import android.text.TextUtils;

import com.nd.util.io.ByteArrayHolder;
import com.qd.http.okhttp.HttpClient;
import com.qd.http.okhttp.request.RequestCall;
import com.qd.smreader.common.ActivityStack;
import com.qd.smreader.common.ResultMessage;
import com.qd.smreader.util.AppUtils;
import com.qd.smreaderlib.util.Logger;
import com.qd.smreaderlib.util.b.StoragePaths;

import java.io.BufferedInputStream;
import java.io.ByteArrayInputStream;
import java.io.InputStream;

import org.w3c.dom.Document;

/**
 * Same blocking-over-async pattern as OkHttpDownloader. It posts the body given to setBody with
 * the headers given to setHeaders, tags the request with getRequestTag, and applies a timeout.
 */
public final class DownloadHost extends DownloadFactory.RequestBuilder {

    private Context context;

    protected DownloadHost(Context ctx) {
        this.context = ctx;
    }

    @Override
    public final ResultMessage downloadFile(String url, String filepath) {
        // Overwrite is off, and -1 is not positive, so no timeout is set further down.
        return downloadFile(url, filepath, false, -1);
    }

    @Override
    public final ResultMessage downloadFile(String url, String filepath, boolean isOverWrite, int retry) {

        // -90 is only the starting code. The callback replaces it with the listener's status (0)
        // and the URL, or with -9, so a result still at -90 was never reached by a callback.
        ResultMessage result = new ResultMessage(-90);
        downloadFileAsync(url, filepath, isOverWrite, new TimedFileDownloadCallback(this, result), retry);
        checkResult(result);
        return result;
    }


    @Override
    public final void downloadFileAsync(String url, String filepath, DownloadFactory.Callback<Integer> callback) {
        downloadFileAsync(url, filepath, false, callback, -1);
    }

    @Override
    public final void downloadFileAsync(String url, String filePath, boolean isOverWrite, DownloadFactory.Callback<Integer> callback, int timeout) {

        StringBuilder targetUrl = new StringBuilder();

        // TextUtils.isEmpty covers both null and "", so either one throws before any path or
        // request work.
        if (TextUtils.isEmpty(url)) {
            throw new NullPointerException("URL is null");
        }

        UrlQueryParser.warnIfBookIdMissing(url);

        // The path is URL-decoded first and then resolved through StoragePaths, and the listener
        // writes to the resolved path, not the one passed in.
        String decodeFilepath = AppUtils.urlDecodeCustom(filePath);
        String filepath = StoragePaths.resolvePath(decodeFilepath);


        RequestCall call = DownloadFactory.buildCall(HttpClient.post().bytes(getBody()).headers(getHeaders())
                .tag(getRequestTag()).url(url).attach(ActivityStack.getInstance().getBottomActivity()), getProgressListener()).build();


        // timeout is given in seconds
        if (timeout > 0) {
            // For example, timeout 15 gives setTimeout(15000), while zero or a negative value
            // leaves the call's default.
            call.setTimeout(timeout * 1000);
        }

        // TimedFileDownloadListener reports success as status 0 with the URL given here, or
        // forwards the exception.
        call.execute(new TimedFileDownloadListener(this, filepath, callback,url));

    }

    @Override
    public final byte[] downloadBytes(String url) {
        return downloadBytesWithListener(url, null);
    }

    /**
     * Returns whatever the holder received. On failure TimedBytesDownloadCallback stores nothing,
     * so the return is what an untouched ByteArrayHolder gives, and the failure itself shows only
     * as code -9 inside result.
     */
    public final byte[] downloadBytesWithListener(String url, DownloadFactory.ProgressListener listener) {

        final ByteArrayHolder baos = new ByteArrayHolder();

        ResultMessage result = new ResultMessage(-90);
        downloadBytesAsync(url, new TimedBytesDownloadCallback(this, listener, baos, result));
        checkResult(result);

        return baos.getBytes();
    }

    @Override
    public final void downloadBytesAsync(String url, DownloadFactory.Callback<ByteArrayHolder> callback) {

        if (TextUtils.isEmpty(url)) {
            throw new NullPointerException("URL is null");
        }

        Logger.info("url: " + url);

        UrlQueryParser.warnIfBookIdMissing(url);

        RequestCall okRequest = DownloadFactory.buildCall(HttpClient.post().bytes(getBody()).headers(getHeaders()).tag(getRequestTag()).url(url).attach(ActivityStack.getInstance().getBottomActivity()), getProgressListener()).build();
        okRequest.execute(new TimedBytesDownloadListener(this, callback, url));

    }

    @Override
    public final String downloadText(String url) {
        StringBuilder builder = new StringBuilder();
        ResultMessage result = new ResultMessage(-90);
        TimedTextDownloadCallback textCallback = new TimedTextDownloadCallback(this, builder, result);
        // The bytes go to a StringCallback built with UTF-8 and textCallback.
        // TimedTextDownloadCallback appends any text it receives to builder and sets code 0, so if
        // only its onFailure runs the returned string is empty.
        StringCallback decodeCallback = new StringCallback(this, "UTF-8", textCallback);
        downloadBytesAsync(url, decodeCallback);
        checkResult(result);


        return builder.toString();
    }

    @Override
    public final InputStream openStream(String url) {
        return openBytesStream(url);
    }

    /**
     * The whole body is downloaded into memory before a buffered stream over the array is
     * returned, and the method returns null when the byte download gives null.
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
        // Parsing starts only after every byte has arrived through the same blocking byte path
        // that openStream uses.
        InputStream is = openBytesStream(url);
        return parseDocument(is);
    }

    @Override
    public final void downloadXmlAsync(String url, DownloadFactory.Callback<Document> callback) {

        // XmlCallback receives the raw bytes together with the caller's callback.
        XmlCallback xmlCallback = new XmlCallback(this, callback);
        downloadBytesAsync(url, xmlCallback);

    }

}
