package com.qd.http.okhttp;

import com.qd.http.okhttp.builder.HttpRequestBuilder;

import okhttp3.OkHttpClient;

/**
 * Entry of the app's HTTP layer: holds the shared OkHttpClient (set by the application at start)
 * and hands out request builders.
 */
public final class HttpClient {

    private static final HttpClient instance = new HttpClient();

    private static volatile OkHttpClient client;

    public static void setClient(OkHttpClient okHttpClient) {
        client = okHttpClient;
    }

    /** The client set at start, or a plain one when none was set yet. */
    public static OkHttpClient getClient() {
        if (client == null) {
            synchronized (HttpClient.class) {
                if (client == null) {
                    client = new OkHttpClient();
                }
            }
        }
        return client;
    }

    public static HttpClient getInstance() {
        return instance;
    }

    public static HttpRequestBuilder get() {
        return new HttpRequestBuilder(false);
    }

    public static HttpRequestBuilder post() {
        return new HttpRequestBuilder(true);
    }

    public static HttpRequestBuilder request() {
        return get();
    }

    public static HttpRequestBuilder newRequest() {
        return get();
    }

    public static HttpRequestBuilder newDownloadRequest() {
        return get();
    }

    /** A GET request to url. */
    public HttpRequestBuilder url(String url) {
        return get().url(url);
    }

    /** A POST request carrying body. */
    public HttpRequestBuilder post(byte[] body) {
        return post().bytes(body);
    }
}
