package com.qd.smreader.download;

import com.nd.net.download.DownloadEngine;
import com.qd.http.okhttp.builder.HttpRequestBuilder;
import com.qd.smreader.common.ResultMessage;
import com.qd.smreaderlib.util.Logger;

import org.w3c.dom.Document;

import java.io.InputStream;
import java.util.Map;

import javax.xml.parsers.DocumentBuilderFactory;

/**
 * Kinds of HTTP requests, the callback and listener types of a download, and the base of the
 * request builders (OkHttpDownloader for GET, DownloadHost for POST).
 */
public final class DownloadFactory {

    /** A blocking call gives up after this many milliseconds without an answer. */
    static final long SYNC_TIMEOUT = 60 * 1000L;

    public enum HttpType {
        get, post
    }

    /** Result of one download: the data (file code, bytes, text or document) and its url. */
    public static abstract class Callback<T> {

        public abstract void onSuccess(T data, String url);

        public abstract void onFailure(Exception e);
    }

    /** Told the bytes read so far and the whole length (-1 when unknown). */
    public interface ProgressListener {

        void onProgress(long current, long total);
    }

    /** Stops the file download task with this id. */
    public static void cancel(int taskId) {
        DownloadEngine.stopDownload(taskId, null);
    }

    /** Gives the request builder the progress listener, when there is one. */
    public static HttpRequestBuilder buildCall(HttpRequestBuilder builder, ProgressListener listener) {
        if (listener != null) {
            builder.progress(listener);
        }
        return builder;
    }

    public static abstract class RequestBuilder {

        private Object requestTag = new Object();

        private ProgressListener progressListener;

        private byte[] body;

        private Map<String, ?> headers;

        public abstract ResultMessage downloadFile(String url, String filepath);

        public abstract ResultMessage downloadFile(String url, String filepath, boolean isOverWrite, int retry);

        public abstract void downloadFileAsync(String url, String filepath, Callback<Integer> callback);

        public abstract void downloadFileAsync(String url, String filePath, boolean isOverWrite,
                Callback<Integer> callback, int timeout);

        public abstract byte[] downloadBytes(String url);

        public abstract void downloadBytesAsync(String url, Callback<com.nd.util.io.ByteArrayHolder> callback);

        public abstract String downloadText(String url);

        public abstract InputStream openStream(String url);

        public abstract Document downloadXml(String url);

        public abstract void downloadXmlAsync(String url, Callback<Document> callback);

        public static Document parseDocument(InputStream in) {
            if (in == null) {
                return null;
            }
            try {
                return DocumentBuilderFactory.newInstance().newDocumentBuilder().parse(in);
            } catch (Exception e) {
                Logger.error(e);
                return null;
            }
        }

        /**
         * Waits until the request's callback has written a result code over the starting -90; a
         * request that never answers ends as -9.
         */
        protected final void checkResult(ResultMessage result) {
            long end = System.currentTimeMillis() + SYNC_TIMEOUT;
            synchronized (result) {
                while (result.getCode() == -90 && System.currentTimeMillis() < end) {
                    try {
                        result.wait(50);
                    } catch (InterruptedException e) {
                        break;
                    }
                }
                if (result.getCode() == -90) {
                    result.setCode(-9);
                }
            }
        }

        /** The body that a POST request sends. */
        public final void setBody(byte[] body) {
            this.body = body;
        }

        /** Headers that every request of this builder sends. */
        public final void setHeaders(Map<String, ?> headers) {
            this.headers = headers;
        }

        protected final byte[] getBody() {
            return body;
        }

        protected final Map<String, ?> getHeaders() {
            return headers;
        }

        protected final ProgressListener getProgressListener() {
            return progressListener;
        }

        protected final Object getRequestTag() {
            return requestTag;
        }

        /** Later requests go under a new tag. */
        protected final void resetRequest() {
            requestTag = new Object();
        }
    }
}
