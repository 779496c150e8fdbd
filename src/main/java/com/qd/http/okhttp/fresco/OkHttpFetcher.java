package com.qd.http.okhttp.fresco;

import com.facebook.imagepipeline.backends.okhttp3.OkHttpNetworkFetcher;

import okhttp3.OkHttpClient;

/** Fresco's network fetcher over the app's OkHttpClient (interceptors and cookies included). */
public final class OkHttpFetcher extends OkHttpNetworkFetcher {

    public OkHttpFetcher(OkHttpClient client) {
        super(client);
    }
}
