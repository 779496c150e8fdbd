package com.qd.http.okhttp.builder;

import android.app.Activity;

import com.qd.http.okhttp.request.RequestCall;
import com.qd.smreader.download.DownloadFactory;

import java.util.LinkedHashMap;
import java.util.Map;

import okhttp3.MediaType;
import okhttp3.Request;
import okhttp3.RequestBody;

/**
 * Collects url, tag, headers and body of one request; build() gives the call that runs it.
 */
public final class HttpRequestBuilder {

    private final boolean post;
    private String url;
    private Object tag;
    private final Map<String, String> headers = new LinkedHashMap<String, String>();
    private byte[] body;
    private Activity activity;
    private DownloadFactory.ProgressListener progressListener;

    public HttpRequestBuilder(boolean post) {
        this.post = post;
    }

    public HttpRequestBuilder url(String url) {
        this.url = url;
        return this;
    }

    public HttpRequestBuilder tag(Object tag) {
        this.tag = tag;
        return this;
    }

    public HttpRequestBuilder headers(Map<String, ?> map) {
        if (map != null) {
            for (Map.Entry<String, ?> entry : map.entrySet()) {
                if (entry.getKey() != null && entry.getValue() != null) {
                    headers.put(entry.getKey(), String.valueOf(entry.getValue()));
                }
            }
        }
        return this;
    }

    public HttpRequestBuilder bytes(byte[] body) {
        this.body = body;
        return this;
    }

    public HttpRequestBuilder content(byte[] body) {
        return bytes(body);
    }

    /** Results of the call are not shown on activity once it is finishing. */
    public HttpRequestBuilder attach(Activity activity) {
        this.activity = activity;
        return this;
    }

    public HttpRequestBuilder progress(DownloadFactory.ProgressListener listener) {
        this.progressListener = listener;
        return this;
    }

    public RequestCall build() {
        Request.Builder builder = new Request.Builder().url(url);
        for (Map.Entry<String, String> entry : headers.entrySet()) {
            builder.header(entry.getKey(), entry.getValue());
        }
        if (tag != null) {
            builder.tag(tag);
        }
        if (post) {
            String type = headers.get("Content-Type");
            MediaType mediaType = MediaType.parse(type != null ? type : "application/octet-stream");
            builder.post(RequestBody.create(mediaType, body != null ? body : new byte[0]));
        }
        return new RequestCall(builder.build(), activity, progressListener);
    }
}
