/*
 * Interceptor that forwards every request to the next link of the chain unchanged and returns that
 * link's response as is.
 */
package com.qd.http.okhttp.interceptor;

import java.io.IOException;

import okhttp3.Interceptor;
import okhttp3.Request;
import okhttp3.Response;

/**
 * HTTPDNS 拦截器，当前直接放行请求
 */
public final class HttpDnsInterceptor implements Interceptor {

    private final String tag = "HttpDNSInterceptor";

    @Override
    public final Response intercept(Interceptor.Chain chain) throws IOException {
        Request request = chain.request();
        return chain.proceed(request);
    }
}
